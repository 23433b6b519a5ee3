/*
 * Runs the promotion SDK's public operations as one process-wide singleton: initialization,
 * promotion status queries, trigger-driven web view display and push tracking token submission.
 * initialize has to succeed before getPromotionStatus or triggerChannel do any work. It stores key
 * data in metadataService, fetches the advertising id, prunes stored web view records and sets the
 * initialized flag, then sends tracking tokens queued before that point. Each asynchronous
 * operation is a Promise chain on the caller's executor: validate input and check initialization,
 * call networkManager, map the response, and turn any failure into a Result built from a
 * PromotionSdkException. AtomicBoolean flags stop initialize and triggerChannel from overlapping
 * with themselves, and two token sets behind one lock keep each tracking token from being sent
 * twice.
 */
package com.linecorp.pion.promotion.internal.service;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.linecorp.pion.promotion.Promotion;
import com.linecorp.pion.promotion.data.PromotionStatus;
import com.linecorp.pion.promotion.internal.callback.PromotionCallbackError;
import com.linecorp.pion.promotion.internal.callback.ResultCallback;
import com.linecorp.pion.promotion.internal.data.DeviceUtilInterface;
import com.linecorp.pion.promotion.internal.enumeration.LogLevel;
import com.linecorp.pion.promotion.internal.exception.InvalidParameterException;
import com.linecorp.pion.promotion.internal.exception.NotInitializedException;
import com.linecorp.pion.promotion.internal.exception.PlacementNotFoundException;
import com.linecorp.pion.promotion.internal.exception.PromotionSdkException;
import com.linecorp.pion.promotion.internal.exception.PromotionServerErrorException;
import com.linecorp.pion.promotion.internal.exception.ResourceNotFoundException;
import com.linecorp.pion.promotion.internal.exception.ServerResponseErrorException;
import com.linecorp.pion.promotion.internal.exception.UnavailableNetworkConnectionException;
import com.linecorp.pion.promotion.internal.exception.UnknownException;
import com.linecorp.pion.promotion.internal.model.Result;
import com.linecorp.pion.promotion.internal.model.Template;
import com.linecorp.pion.promotion.internal.model.WebViewParam;
import com.linecorp.pion.promotion.internal.network.NetworkManager;
import com.linecorp.pion.promotion.internal.network.model.InspectResponse;
import com.linecorp.pion.promotion.internal.network.model.PromotionStatusReq;
import com.linecorp.pion.promotion.internal.network.model.PushTrackingTokenReq;
import com.linecorp.pion.promotion.internal.network.model.TriggerReq;
import com.linecorp.pion.promotion.internal.network.model.WebViewReq;
import com.linecorp.pion.promotion.internal.util.Promise;
import com.linecorp.pion.promotion.internal.util.PromotionCacheInterface;
import com.linecorp.pion.promotion.internal.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An implementation of PromotionService.
 * This is a singleton class.
 */
public final class PromotionServiceImpl implements PromotionService {

    /**
     * Implemented by initialization-on-demand holder idiom.
     */
    private static class Holder {
        /**
         * The JVM creates this instance when Holder is first loaded, which happens on the first
         * getInstance call, so creation is lazy and happens once even under concurrent access.
         */
        private static final PromotionServiceImpl instance = new PromotionServiceImpl();
    }

    /**
     * Every caller gets the same object, so the collaborators set by init, the three flags and
     * both token sets are shared across the whole process.
     */
    public static PromotionService getInstance() {
        return Holder.instance;
    }

    /**
     * Construction leaves every collaborator null; init has to be called before any operation that
     * reads them.
     */
    private PromotionServiceImpl() {
        // do nothing.
    }

    /**
     * These six collaborators are assigned only in init and are read with no null checks in this
     * class.
     */
    private DeviceUtilInterface deviceUtil;
    private NetworkManager networkManager;
    private MetadataService metadataService;
    private WebViewService webViewService;
    private AdvertisingService advertisingService;
    private PromotionCacheInterface promotionCache;

    /**
     * Unlike the other collaborators, this one is fetched eagerly from its own singleton instead
     * of being passed to init.
     */
    private final NeloService neloService = NeloService.getInstance();

    /**
     * Set by compareAndSet when initialize starts and cleared by a later step of its chain, so a
     * second initialize call made in between is turned away.
     */
    private final AtomicBoolean initializeInProgress = new AtomicBoolean(false);
    /**
     * Plays the same role for triggerChannel: it stays set until the chain's last step, which for
     * a shown web view means until navigation has finished.
     */
    private final AtomicBoolean triggerInProgress = new AtomicBoolean(false);
    /**
     * Becomes true only when every initialize step before the result step completes without error,
     * and is set back to false when initialize fails. ensureInitialized and isInitialized both
     * read it.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Tokens accepted by sendTrackingToken but not yet handed to the network; they wait here while
     * the SDK is uninitialized. Both token sets are guarded by the monitor of sentTrackingTokens.
     */
    private final Set<String> pendingTrackingTokens = new HashSet<>();
    /**
     * Every token ever accepted. Nothing in this class removes entries, so a given token is queued
     * at most once for the life of the process.
     */
    private final Set<String> sentTrackingTokens = new HashSet<>();

    /**
     * Only assigns fields, with no validation. A second call replaces all six collaborators for
     * every later operation.
     */
    public void init(
            MetadataService metadataService,
            WebViewService webViewService,
            AdvertisingService advertisingService,
            PromotionCacheInterface promotionCache,
            NetworkManager networkManager,
            DeviceUtilInterface deviceUtil) {
        this.deviceUtil = deviceUtil;
        this.networkManager = networkManager;
        this.metadataService = metadataService;
        this.webViewService = webViewService;
        this.advertisingService = advertisingService;
        this.promotionCache = promotionCache;
    }

    /**
     * Builds the per-template web view request. Screen size is read from deviceUtil each time: the
     * pixel point's y becomes height and x becomes width, both widened to long.
     */
    private WebViewReq buildWebViewReq(Template template,
                                       String trigger,
                                       String language,
                                       String advertisingId,
                                       String countryCode,
                                       String appVersion,
                                       String appId,
                                       String userKey) {
        return WebViewReq.builder()
                .trigger(trigger)
                .promotionId(template.getPromotionId())
                .advertisingId(advertisingId)
                .language(language)
                .osType("2")
                .country(countryCode)
                .appId(appId)
                .userKey(userKey)
                .screenHeight((long) deviceUtil.getScreenPixels().y)
                .screenWidth((long) deviceUtil.getScreenPixels().x)
                .scale(deviceUtil.getScale())
                .appVersion(appVersion)
                .build();
    }

    /**
     * Returns an empty list for a null input. isExposable runs before the channel comparison, and
     * it writes a display record, so every template with a channel gets its record inserted or
     * updated even when it is not a "webview" template and is dropped.
     */
    private List<Template> filterWebViewTemplates(String trigger, List<Template> templates) {
        List<Template> result = new ArrayList<>();

        if (templates == null) {
            return result;
        }

        for (Template template : templates) {
            // A single template without a channel aborts the whole trigger. Templates checked
            // before it already had their records written, and the exception surfaces in
            // triggerChannel's error step as a failed callback.
            if (template.getChannel() == null) {
                throw new PromotionServerErrorException();
            }

            if (webViewService.isExposable(trigger, template) && template.getChannel().equals("webview")) {
                result.add(template);
            }
        }

        return result;
    }

    /**
     * clearAllData also drops any controller waiting on a navigation, not only the stored records.
     */
    private void clearWebViewData() {
        webViewService.clearAllData();
    }

    /**
     * 남아있는 미전송 토큰들을 서버로 전송한다.
     */
    private void sendPendingTrackingTokens(Context context) {
        // Before initialization this returns without touching the queue, so tokens stay pending
        // until the final step of a successful initialize calls this again.
        if (!isInitialized()) {
            return;
        }

        List<String> tokens;
        // The lock is the same one sendTrackingToken holds, so a token is either still pending or
        // already taken here, never both. The snapshot-and-clear lets the sends below run without
        // holding the lock.
        synchronized (sentTrackingTokens) {
            tokens = new ArrayList<>(pendingTrackingTokens);
            pendingTrackingTokens.clear();
        }

        // Each token leaves the pending set before its request is made; when a send fails it is
        // only reported and is not put back in either set.
        for (String token : tokens) {
            sendTrackingTokenRequest(context, token);
        }
    }

    /**
     * appId, userKey and phase are read from metadataService when each request is built, so they
     * reflect the most recent initialize.
     */
    private void sendTrackingTokenRequest(Context context, final String token) {
        PushTrackingTokenReq trackingTokenReq = PushTrackingTokenReq.builder()
                .appId(metadataService.getAppId())
                .country(deviceUtil.getCountryCode(context))
                .osType("2")
                .trackingToken(token)
                .userKey(metadataService.getUserKey())
                .build();

        // A success response is ignored. Every failure is reported with the token and the
        // exception text under the invalid-parameters code and message, whatever kind of failure
        // it was.
        NetworkManager.OnNetworkResultListener<String> networkResultListener = new NetworkManager.OnNetworkResultListener<String>() {
            @Override
            public void onResult(String result) {
                // success callback. do nothing.
            }

            @Override
            public void onFail(Exception e) {
                // fail callback
                neloService.sendNeloMessage(LogLevel.ERROR,
                        PromotionCallbackError.STATUS_ERROR_INVALID_PARAMETERS.MESSAGE +
                                " ( " + token + " : Exception : " + e + " ) ",
                        PromotionCallbackError.STATUS_ERROR_INVALID_PARAMETERS.CODE);
            }
        };

        networkManager.sendTrackingToken(metadataService.getPhase(), trackingTokenReq, networkResultListener);
    }

    /**
     * Thrown inside a Promise step, so the exception becomes the chain's error and the caller
     * receives it as a failed Result carrying the NotInitializedException code.
     */
    private void ensureInitialized(String methodName) {
        if (!initialized.get()) {
            throw new NotInitializedException(methodName);
        }
    }

    // If exception detected, convert it into PromotionSdkException
    private static PromotionSdkException toSdkException(Exception e) {
        // SDK exceptions pass through unchanged so their own code and message reach the caller;
        // any other exception is wrapped in UnknownException.
        return e instanceof PromotionSdkException ? (PromotionSdkException) e : new UnknownException(e);
    }

    /**
     * Arguments alternate between a name and a value. When Validator returns a key, the exception
     * message is that key, "::" and every pair. For example, if it reports "trigger" for
     * ("trigger", null), the message is "trigger::[trigger, null]".
     */
    private static void validateParams(Object... keysAndObjects) {
        String nullKey = Validator.includeNullObjectOrEmptyStringKeysAndObjects(keysAndObjects);
        if (nullKey != null) {
            throw new InvalidParameterException(nullKey + "::" + Arrays.deepToString(keysAndObjects));
        }
    }

    /**
     * The callback always receives a Result: success with the server's PromotionStatus, or failure
     * with an SDK error code and message. Exceptions are not thrown to the caller.
     */
    @Override
    public void getPromotionStatus(final Executor executor,
                                   final Context context,
                                   final String trigger,
                                   final String language,
                                   final ResultCallback<PromotionStatus> callback) {
        // Steps run in order: validation and initialization check, the network request, conversion
        // to a Result, and delivery to the callback.
        Promise.getPromise(executor)
                .then(new Promise.PromiseConsumer<Void>() {
                    @Override
                    public void apply(Void aVoid) {
                        // First step
                        validateParams("context", context,
                                "trigger", trigger,
                                "language", language
                        );

                        ensureInitialized("getPromotionStatus");
                    }
                })
                .then(new Promise.PromiseHandler<Void, PromotionStatus>() {
                    @Override
                    public void apply(final Promise.PromiseController<Void, PromotionStatus> controller,
                                      Exception e) throws Exception {
                        // Rethrowing passes a validation or initialization error on to the Result
                        // step instead of sending a request.
                        if (e != null) {
                            throw e;
                        }

                        // Key data is read when the step runs, not when getPromotionStatus is
                        // called, so an initialize that finishes in between is reflected here.
                        final String userKey = metadataService.getUserKey();
                        final String appId = metadataService.getAppId();
                        final Promotion.Phase phase = metadataService.getPhase();

                        PromotionStatusReq req = PromotionStatusReq.builder()
                                .trigger(trigger)
                                .userKey(userKey)
                                .language(language)
                                .osType("2")
                                .country(deviceUtil.getCountryCode(context))
                                .appId(appId)
                                .build();

                        // Turns network-layer exceptions into SDK exceptions whose codes are what
                        // the caller finally sees.
                        NetworkManager.OnNetworkResultListener<PromotionStatus> listener = new NetworkManager.OnNetworkResultListener<PromotionStatus>() {
                            @Override
                            public void onResult(PromotionStatus promotionStatus) {
                                controller.resolve(promotionStatus);
                            }

                            @Override
                            public void onFail(Exception e) {
                                if (e instanceof ResourceNotFoundException) {
                                    controller.error(new PlacementNotFoundException());
                                } else if (e instanceof ServerResponseErrorException) {
                                    controller.error(new PromotionServerErrorException());
                                }
                                controller.error(new UnavailableNetworkConnectionException());
                            }
                        };

                        // The request is asynchronous, so this step finishes only when the
                        // listener resolves or errors the controller.
                        networkManager.getPromotionStatus(phase, req, listener);
                    }
                })
                .then(new Promise.PromiseHandler<PromotionStatus, Result<PromotionStatus>>() {

                    // Always resolves the controller, so the delivery step runs for both success
                    // and failure. Failures are logged, reported through neloService and copied
                    // into the Result's code and message.
                    @Override
                    public void apply(Promise.PromiseController<PromotionStatus, Result<PromotionStatus>> controller,
                                      Exception e) {
                        final Result.ResultBuilder<PromotionStatus> builder = Result.builder();
                        if (e == null) {
                            builder.success(true).param(controller.getPrevReturnValue());
                        } else {
                            Log.e("PION_Service", "error", e);
                            PromotionSdkException exception = toSdkException(e);
                            neloService.sendNeloMessage(LogLevel.ERROR, exception);
                            builder.success(false).code(exception.getCode()).message(exception.getMessage());
                        }
                        controller.resolve(builder.build());
                    }
                })
                .then(new Promise.PromiseConsumer<Result<PromotionStatus>>() {
                    @Override
                    public void apply(Result<PromotionStatus> result) {
                        // The single point where the caller's callback is invoked for this
                        // operation.
                        callback.callback(result);
                    }
                })
                .executeAsync();
    }

    /**
     * Returns null right away, without starting anything, when another initialize is still
     * running, so callers must handle a null promise. Unlike the other operations, the chain is
     * returned here without executeAsync being called.
     */
    @Override
    public Promise<Result<Void>> initialize(Executor executor,
                                            final Context context,
                                            final String appId,
                                            final String appVersion,
                                            final String userKey,
                                            final Promotion.Phase phase) {

        // Only the call that flips the flag from false to true builds a chain; the flag is cleared
        // again in a later step.
        if (!initializeInProgress.compareAndSet(false, true)) {
            Log.e("PION_Service", "initialize is already on going.");
            return null;
        }

        return Promise.getPromise(executor)
                .then(new Promise.PromiseConsumer<Void>() {
                    @Override
                    public void apply(Void aVoid) {
                        // First step
                        validateParams("context", context,
                                "appId", appId,
                                "appVersion", appVersion,
                                "userKey", userKey,
                                "phase", phase);
                        // Runs right after validation, so neloService is configured with the app's
                        // identity before any later step's error is reported through it.
                        neloService.initialize("PION",
                                "PromotionSDK-Android-1.6.1",
                                appId,
                                appVersion,
                                userKey,
                                phase,
                                "Android",
                                Build.VERSION.RELEASE,
                                deviceUtil.getDeviceModel(),
                                "PromotionSDK-Android");
                    }
                })
                .then(new Promise.PromiseHandler<Void, String>() {
                    @Override
                    public void apply(final Promise.PromiseController<Void, String> controller,
                                      Exception e) throws Exception {
                        // Rethrowing skips the advertising id lookup when validation failed.
                        if (e != null) {
                            throw e;
                        }

                        // The step waits for the asynchronous callback and resolves with the
                        // Result's param; the Result's success flag is not checked here.
                        advertisingService.getAdvertisingId(
                                context,
                                new ResultCallback<String>() {
                                    @Override
                                    public void callback(Result<String> result) {
                                        controller.resolve(result.getParam());
                                    }
                                });
                    }
                })
                .then(new Promise.PromiseConsumer<String>() {
                    @Override
                    public void apply(String advertisingId) {
                        // metadata updates
                        if (metadataService.updateKeyData(appId, userKey, phase)) {
                            clearWebViewData();
                        }
                        // Removes records older than the cutoff that timeUtil computes as two days
                        // before now.
                        webViewService.deleteOldWebViewData();

                        // update metadata
                        metadataService.setAppVersion(appVersion);
                        metadataService.setAdvertisingId(advertisingId);
                        // triggerChannel reads the advertising id back from metadataService;
                        // promotionCache keeps its own copy tied to the context.
                        promotionCache.setAdid(context, advertisingId);
                    }
                })
                .then(new Promise.PromiseHandler<Void, Result<Void>>() {
                    // The only place initialized is written. It is true only when every earlier
                    // step finished without error and false otherwise, so a failed
                    // re-initialization also disables getPromotionStatus and triggerChannel.
                    @Override
                    public void apply(Promise.PromiseController<Void, Result<Void>> controller,
                                      Exception e) {
                        Result.ResultBuilder<Void> resultBuilder = Result.builder();
                        if (e == null) {
                            initialized.set(true);
                            resultBuilder.success(true);
                        } else {
                            initialized.set(false);
                            Log.e("PION_Service", "error", e);
                            PromotionSdkException exception = toSdkException(e);
                            neloService.sendNeloMessage(LogLevel.ERROR, exception);
                            resultBuilder.success(false)
                                    .code(exception.getCode())
                                    .message(exception.getMessage());
                        }
                        controller.resolve(resultBuilder.build());
                    }
                })
                .then(new Promise.PromiseFunction<Result<Void>, Result<Void>>() {
                    @Override
                    public Result<Void> apply(Result<Void> voidResult) {
                        // Runs after the Result step, which always resolves, so the in-progress
                        // flag is cleared whether initialization succeeded or failed, and a new
                        // initialize can start.
                        initializeInProgress.set(false);
                        return voidResult;
                    }
                })
                .then(new Promise.PromiseFunction<Result<Void>, Result<Void>>() {
                    @Override
                    public Result<Void> apply(Result<Void> voidResult) {
                        // Sends tokens queued before initialization. After a failed initialize the
                        // flush does nothing, and the tokens stay pending.
                        sendPendingTrackingTokens(context);
                        return voidResult;
                    }
                });
    }

    /**
     * @return True if the SDK is initialized successfully.
     */
    @Override
    public boolean isInitialized() {
        // Reflects only the last initialize outcome; it is false while the first initialize is
        // still running.
        return initialized.get();
    }

    @Override
    public void sendTrackingToken(Context context, String token) {
        // A null or empty token is dropped. It is reported through neloService only once
        // initialized, because that is when neloService has been configured; before that it goes
        // to logcat only.
        if (token == null || token.isEmpty()) {
            if (isInitialized()) {
                neloService.sendNeloMessage(LogLevel.WARN,
                        new InvalidParameterException("token should not be null or empty"));
            } else {
                Log.e("PION_Service", "token should not be null or empty");
            }
            return;
        }

        // Checking and adding happen under one lock, so two concurrent calls with the same token
        // queue it only once. For example, "a" sent before initialization is queued, sent by
        // initialize's final step, and ignored on every later call.
        synchronized (sentTrackingTokens) {
            if (sentTrackingTokens.contains(token)) {
                return;
            }
            sentTrackingTokens.add(token);

            pendingTrackingTokens.add(token);
        }

        // Sends at once when initialized; otherwise the token waits for initialize to flush it.
        sendPendingTrackingTokens(context);
    }

    /**
     * Reports through the callback with code 1 when no web view applies, 1001 when one is about to
     * be shown and 1002 when it has been dismissed, or with an error Result. A call made while
     * another trigger is running logs and returns without ever invoking the callback.
     */
    @Override
    public void triggerChannel(final Executor executor,
                               final Context context,
                               final String trigger,
                               final String language,
                               final ResultCallback<Void> callback) {

        // Only one trigger chain runs at a time. The flag is released only by the chain's last
        // step.
        if (!triggerInProgress.compareAndSet(false, true)) {
            Log.e("PION_Service", "triggerChannel is already on going.");
            return;
        }
        Promise.getPromise(executor)
                .then(new Promise.PromiseConsumer<Void>() {
                    @Override
                    public void apply(Void aVoid) {
                        // First step
                        validateParams("context", context,
                                "trigger", trigger,
                                "language", language
                        );

                        // Checked inside the chain so the error reaches the caller as a failed
                        // Result rather than as a thrown exception.
                        ensureInitialized("triggerChannel");
                    }
                })
                .then(new Promise.PromiseHandler<Void, InspectResponse>() {
                    @Override
                    public void apply(final Promise.PromiseController<Void, InspectResponse> controller,
                                      Exception e) throws Exception {
                        // Rethrowing forwards a validation or initialization error past the
                        // network request.
                        if (e != null) {
                            throw e;
                        }

                        final String userKey = metadataService.getUserKey();
                        final String appId = metadataService.getAppId();
                        final Promotion.Phase phase = metadataService.getPhase();
                        final String advertisingId = metadataService.getAdvertisingId();


                        // Besides the status-query fields, the trigger request carries the
                        // advertising id, screen geometry and the tracking ids stored in
                        // metadataService.
                        TriggerReq req = TriggerReq.builder()
                                .trigger(trigger)
                                .userKey(userKey)
                                .advertisingId(advertisingId)
                                .language(language)
                                .osType("2")
                                .country(deviceUtil.getCountryCode(context))
                                .appId(appId)
                                .screenWidth((long) deviceUtil.getScreenPixels().x)
                                .screenHeight((long) deviceUtil.getScreenPixels().y)
                                .scale(deviceUtil.getScale())
                                .trackingId(metadataService.getTrackingId())
                                .trackingLinkId(metadataService.getTrackingLinkId())
                                .build();

                        NetworkManager.OnNetworkResultListener<InspectResponse> listener = new NetworkManager.OnNetworkResultListener<InspectResponse>() {
                            @Override
                            public void onResult(InspectResponse inspectResponse) {
                                controller.resolve(inspectResponse);
                            }

                            @Override
                            public void onFail(Exception e) {
                                if (e instanceof ResourceNotFoundException) {
                                    controller.error(new PlacementNotFoundException());
                                } else if (e instanceof ServerResponseErrorException) {
                                    controller.error(new PromotionServerErrorException());
                                }
                                controller.error(new UnavailableNetworkConnectionException());
                            }
                        };

                        // This step completes only when the listener resolves or errors the
                        // controller.
                        networkManager.inspectTrigger(phase, req, listener);
                    }
                }).then(new Promise.PromiseFunction<InspectResponse, ArrayList<WebViewParam>>() {
                    @Override
                    public ArrayList<WebViewParam> apply(InspectResponse response) {
                        // Upper-casing with Locale.ENGLISH keeps the result independent of the
                        // device's default locale; Turkish, for example, would otherwise change
                        // how "i" is upper-cased.
                        final String orientation = response.configMsg.getOrientation().toUpperCase(
                                Locale.ENGLISH);
                        // Filtering writes display records for the templates and may throw when a
                        // template has no channel; see filterWebViewTemplates.
                        List<Template> templates = filterWebViewTemplates(trigger, response.getTemplateList());
                        final String userKey = metadataService.getUserKey();
                        final String appId = metadataService.getAppId();
                        final Promotion.Phase phase = metadataService.getPhase();
                        final String advertisingId = metadataService.getAdvertisingId();
                        final String appVersion = metadataService.getAppVersion();

                        ArrayList<WebViewParam> webViewParams = new ArrayList<>();
                        // Builds one WebViewParam per exposable web view template, keeping the
                        // server's order. The country code is read again for each template.
                        for (Template template : templates) {

                            WebViewReq webViewReq = buildWebViewReq(
                                    template,
                                    trigger,
                                    language,
                                    advertisingId,
                                    deviceUtil.getCountryCode(context),
                                    appVersion,
                                    appId,
                                    userKey);

                            WebViewParam param = WebViewParam.builder()
                                    .webViewReq(webViewReq)
                                    .placement(trigger)
                                    .promotionId(template.getPromotionId())
                                    .frameJson(template.getFrameJson())
                                    .frameType(template.getFrameType())
                                    .templateType(template.getType())
                                    .defaultLanguage(template.getDefaultLanguage())
                                    .orientation(orientation)
                                    .phase(phase.name())
                                    .language(language)
                                    .build();
                            webViewParams.add(param);
                        }
                        return webViewParams;
                    }
                }).then(new Promise.PromiseHandler<ArrayList<WebViewParam>, Void>() {
                    @Override
                    public void apply(final Promise.PromiseController<ArrayList<WebViewParam>, Void> controller, Exception e) throws Exception {
                        // Rethrowing sends any earlier error to the failure step below without
                        // calling the callback here.
                        if (e != null) {
                            throw e;
                        }

                        final ArrayList<WebViewParam> webViewParams = controller.getPrevReturnValue();

                        // With no template to show, the caller gets a successful Result with code
                        // 1, and the chain goes on to release triggerInProgress.
                        if (webViewParams.isEmpty()) {
                            callback.callback(
                                    Result.<Void>builder()
                                            .success(true)
                                            .code(1)
                                            .message("Promotion not found for given placement.")
                                            .build()
                            );
                            controller.resolve();
                        } else {
                            // The nested chain reports "shown" before starting navigation and
                            // "dismissed" after it ends, then settles the outer controller. So the
                            // outer chain, and triggerInProgress, stay held until navigation
                            // finishes.
                            Promise.getPromise(executor)
                                    .then(new Promise.PromiseConsumer<Void>() {
                                        @Override
                                        public void apply(Void aVoid) {
                                            callback.callback(Result.<Void>builder()
                                                    .success(true)
                                                    .code(1001)
                                                    .message("WebView Shown")
                                                    .build());
                                        }
                                    })
                                    .then(new Promise.PromiseHandler<Void, Void>() {
                                        @Override
                                        public void apply(Promise.PromiseController<Void, Void> controller, Exception e) throws Exception {
                                            if (e != null) {
                                                throw e;
                                            }

                                            // The controller is handed to webViewService and
                                            // settled only when navigationFinishCallback or
                                            // navigationFinishCallbackWithException is called.
                                            // Until then this nested chain and the outer trigger
                                            // stay pending.
                                            webViewService.startNavigation(context, webViewParams, controller);
                                        }
                                    })
                                    .then(new Promise.PromiseConsumer<Void>() {
                                        @Override
                                        public void apply(Void aVoid) {
                                            callback.callback(Result.<Void>builder()
                                                    .success(true)
                                                    .code(1002)
                                                    .message("WebView Dismissed")
                                                    .build());
                                        }
                                    })
                                    .then(new Promise.PromiseHandler<Void, Void>() {
                                        @Override
                                        public void apply(Promise.PromiseController<Void, Void> voidPromiseController, Exception e) {
                                            // If an exception exists, pass its error to the outer controller.
                                            if (e != null) {
                                                controller.error(e);
                                            } else {
                                                controller.resolve();
                                            }

                                            // The nested chain's own controller is resolved in
                                            // both branches, so the nested chain completes
                                            // whatever the outer result.
                                            voidPromiseController.resolve();
                                        }
                                    })
                                    .executeAsync();
                        }
                    }
                })
                .then(new Promise.PromiseHandler<Void, Void>() {
                    @Override
                    public void apply(Promise.PromiseController<Void, Void> controller, Exception e) {
                        // The callback is invoked here only on failure; the success paths already
                        // called it in the step above.
                        if (e != null) {
                            Log.e("PION_Service", "error", e);
                            PromotionSdkException exception = toSdkException(e);
                            neloService.sendNeloMessage(LogLevel.ERROR, exception);
                            callback.callback(Result.<Void>builder()
                                    .success(false)
                                    .code(exception.getCode())
                                    .message(exception.getMessage())
                                    .build());
                        }
                        // Always resolves, so the following step releases the in-progress flag
                        // even after an error.
                        controller.resolve();
                    }
                })
                .then(new Promise.PromiseConsumer<Void>() {
                    @Override
                    public void apply(Void aVoid) {
                        // Clearing the flag last lets the next triggerChannel call start.
                        triggerInProgress.set(false);
                    }
                })
                .executeAsync();
    }
}
