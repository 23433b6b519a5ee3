/*
 * Singleton entry point of the promotion SDK. initialize() must run first. It stores app and user
 * identity in PromotionCache and builds a log template. It then wires the databases, DAOs and
 * service singletons, and starts the promotion service's asynchronous initialization. Only if that
 * succeeds does it start marketing tracking and report success. The other methods delegate to
 * PromotionService, LayoutConfigurationManager or MarketingTrackingManager. The asynchronous ones
 * turn each Result into a call on the public callback and drop the result when the callback is
 * null.
 */
package com.linecorp.pion.promotion;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.linecorp.games.MarketingTrackingSDK.MarketingTrackingManager;
import com.linecorp.games.MarketingTrackingSDK.callback.DataCallback;
import com.linecorp.games.MarketingTrackingSDK.callback.ErrorCallback;
import com.linecorp.games.MarketingTrackingSDK.error2.MKTError;
import com.linecorp.pion.promotion.callback.InitializeCallback;
import com.linecorp.pion.promotion.callback.PromotionStatusCallback;
import com.linecorp.pion.promotion.callback.TrackingDeeplinkCallback;
import com.linecorp.pion.promotion.callback.TriggerCallback;
import com.linecorp.pion.promotion.data.PromotionStatus;
import com.linecorp.pion.promotion.exception.ConfigurationException;
import com.linecorp.pion.promotion.internal.callback.PromotionCallbackError;
import com.linecorp.pion.promotion.internal.callback.ResultCallback;
import com.linecorp.pion.promotion.internal.channel.WebUIEventHandler;
import com.linecorp.pion.promotion.internal.dao.MetadataDaoImpl;
import com.linecorp.pion.promotion.internal.dao.WebViewDaoImpl;
import com.linecorp.pion.promotion.internal.data.DeviceUtil;
import com.linecorp.pion.promotion.internal.database.MetadataDatabase;
import com.linecorp.pion.promotion.internal.database.PromotionDatabase;
import com.linecorp.pion.promotion.internal.enumeration.LogLevel;
import com.linecorp.pion.promotion.internal.model.Result;
import com.linecorp.pion.promotion.internal.network.NetworkManager;
import com.linecorp.pion.promotion.internal.network.model.NeloLog;
import com.linecorp.pion.promotion.internal.service.AdvertisingServiceImpl;
import com.linecorp.pion.promotion.internal.service.MetadataService;
import com.linecorp.pion.promotion.internal.service.MetadataServiceImpl;
import com.linecorp.pion.promotion.internal.service.NeloService;
import com.linecorp.pion.promotion.internal.service.PromotionService;
import com.linecorp.pion.promotion.internal.service.PromotionServiceImpl;
import com.linecorp.pion.promotion.internal.service.WebViewService;
import com.linecorp.pion.promotion.internal.service.WebViewServiceImpl;
import com.linecorp.pion.promotion.internal.util.AsyncExecutor;
import com.linecorp.pion.promotion.internal.util.LayoutConfigurationManager;
import com.linecorp.pion.promotion.internal.util.PionPRWebUIEventHandlerManager;
import com.linecorp.pion.promotion.internal.util.Promise;
import com.linecorp.pion.promotion.internal.util.PromotionCache;

import java.util.HashMap;
import java.util.Map;

public final class PromotionManager {
    /**
     * Stays null until the first initialize() call.
     */
    private PromotionCache promotionCache;
    private final NeloService neloService = NeloService.getInstance();
    private final PromotionService promotionService = PromotionServiceImpl.getInstance();
    /**
     * Read by the initialize success handler through PromotionManager.this, so that handler uses
     * whatever phase is stored when it runs, not necessarily the argument of its own call.
     */
    private Promotion.Phase phase;
    private NeloLog neloLog;

    /**
     * Holder-class idiom: the single instance is built the first time sharedInstance() loads this
     * holder.
     */
    private static final class InstanceHolder {
        private static final PromotionManager instance = new PromotionManager();
    }

    private PromotionManager() {
    }

    public static PromotionManager sharedInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Runs on a new AsyncExecutor. A successful Result passes its param to onSuccess, otherwise
     * its code and message go to onError.
     */
    public void getPromotionStatus(Context context, String trigger, String language, final PromotionStatusCallback callback) {
        promotionService.getPromotionStatus(new AsyncExecutor(), context, trigger, language,
                new ResultCallback<PromotionStatus>() {
                    @Override
                    public void callback(Result<PromotionStatus> result) {
                        if (callback != null) {
                            if (result.getSuccess()) {
                                callback.onSuccess(result.getParam());
                            } else {
                                callback.onError(result.getCode(), result.getMessage());
                            }
                        }
                    }
                });
    }

    public String getVersion() {
        return Promotion.SDK_VERSION;
    }

    /**
     * Same as the full overload with no tracking-deeplink callback, so tracking data is only
     * copied into the metadata service.
     */
    public void initialize(Context context,
                           String appId, String appVersion, String userKey, Promotion.Phase phase,
                           InitializeCallback callback) {
        initialize(context, appId, appVersion, userKey, phase, callback, null);
    }

    public void initialize(final Context context,
                           final String appId, final String appVersion, final String userKey, final Promotion.Phase phase,
                           final InitializeCallback callback, final TrackingDeeplinkCallback trackingCallback) {
        // The cache is filled before the services are wired and before promotionService.initialize
        // runs.
        promotionCache = PromotionCache.getInstance();
        promotionCache.setUserKey(userKey);
        promotionCache.setAppId(context, appId);
        promotionCache.setAppVersion(context, appVersion);
        promotionCache.setPhase(phase);
        // Template for later log messages: app identity, SDK project, version and log type,
        // Android release string and device model. It is stored in the cache and also kept in a
        // field.
        neloLog = NeloLog.builder()
                .appId(appId)
                .appVersion(appVersion)
                .projectName(BuildConfig.projectName)
                .projectVersion(BuildConfig.projectVersion)
                .logType(BuildConfig.logType)
                .platformVersion(Build.VERSION.RELEASE)
                .model(DeviceUtil.getInstance().getDeviceModel())
                .build();
        this.phase = phase;
        promotionCache.setNeloLog(neloLog);

        // The databases get the application context, whose lifetime is the process, rather than
        // the context passed in.
        Context applicationContext = context.getApplicationContext();
        PromotionDatabase promotionDatabase = new PromotionDatabase(applicationContext);
        MetadataDatabase metadataDatabase = new MetadataDatabase(applicationContext);
        MetadataDaoImpl metadataDao = new MetadataDaoImpl(metadataDatabase);
        WebViewDaoImpl webViewDao = new WebViewDaoImpl(promotionDatabase);
        // The casts require each getInstance() to return the Impl class. Every init(...) here has
        // to finish before promotionService.initialize is called below.
        final MetadataService metadataService = MetadataServiceImpl.getInstance();
        ((MetadataServiceImpl) metadataService).init(metadataDao);
        WebViewService webViewService = WebViewServiceImpl.getInstance();
        ((WebViewServiceImpl) webViewService).init(webViewDao);
        ((PromotionServiceImpl) promotionService).init(metadataService, webViewService,
                AdvertisingServiceImpl.getInstance(), PromotionCache.getInstance(),
                NetworkManager.getInstance(), DeviceUtil.getInstance());

        // When this returns null, nothing else happens here and neither callback is ever called.
        Promise<Result<Void>> promise = promotionService.initialize(new AsyncExecutor(), context,
                appId, appVersion, userKey, phase);
        if (promise != null) {
            promise.then(new Promise.PromiseConsumer<Result<Void>>() {
                @Override
                public void apply(Result<Void> value) {
                    // Tracking setup starts here, and onInitializeSuccess is called right after it
                    // without waiting for dataCallback.
                    if (value.getSuccess()) {
                        // tracking 초기화
                        ErrorCallback errorCallback = new ErrorCallback() {
                            @Override
                            public void onReceived(MKTError error) {
                                Log.d("PION_Manager", "marketing tracking sdk initialized!");
                            }
                        };

                        // Copies trackingId and trackingLinkId into the metadata service whenever
                        // data is non-null, even if an error came with it. It then forwards data
                        // or the error's code and message to trackingCallback.
                        DataCallback dataCallback = new DataCallback() {
                            @Override
                            public void onReceived(Map<String, Object> data, MKTError error) {
                                if (data != null) {
                                    Object trackingId = data.get("trackingId");
                                    if (trackingId != null) {
                                        metadataService.setTrackingId(trackingId.toString());
                                    }

                                    Object trackingLinkId = data.get("trackingLinkId");
                                    if (trackingLinkId != null) {
                                        metadataService.setTrackingLinkId(trackingLinkId.toString());
                                    }
                                }

                                if (trackingCallback != null) {
                                    if (error == null) {
                                        trackingCallback.onReceived(data);
                                    } else {
                                        trackingCallback.onError(error.getCode().getCode(), error.getMessage());
                                    }
                                }
                            }
                        };

                        // Tells the tracking SDK that it is running inside this wrapper and at
                        // which SDK version.
                        Map<String, Object> extraParams = new HashMap<String, Object>();
                        extraParams.put("wrapperName", "PROMOTION_SDK");
                        extraParams.put("wrapperVersion", Promotion.SDK_VERSION);

                        // The phase goes over as its enum name, for example "RELEASE".
                        MarketingTrackingManager.getInstance().initialize(context, appId,
                                PromotionManager.this.phase.toString(), userKey, appVersion, extraParams,
                                errorCallback, dataCallback);
                        if (callback != null) {
                            callback.onInitializeSuccess();
                        }
                    } else {
                        // Initialization failed: the tracking SDK is not started, and the caller
                        // gets the Result's code and message.
                        if (callback != null) {
                            callback.onInitializeError(value.getCode(), value.getMessage());
                        }
                    }
                }
            }).executeAsync();
        }
    }

    /**
     * Delegates to the promotion service, so the answer reflects that service's state, not whether
     * this manager's fields are set.
     */
    public boolean isInitialized() {
        return promotionService.isInitialized();
    }

    /**
     * A failed load is logged with the UI-configuration error code and then rethrown, so the
     * caller still receives the ConfigurationException.
     */
    public void registerUIConfiguration(Context context, String json) throws ConfigurationException {
        try {
            LayoutConfigurationManager.sharedInstance().loadJsonFromCustom(context, json);
        } catch (ConfigurationException e) {
            NeloService.getInstance().sendNeloMessage(LogLevel.ERROR, e.getMessage(), PromotionCallbackError.STATUS_ERROR_UI_CONFIGURATION_FAILED.CODE);
            throw e;
        }
    }

    /**
     * Same handling as registerUIConfiguration, but the JSON is loaded from an asset file named by
     * fileName.
     */
    public void registerUIConfigurationFile(Context context, String fileName) throws ConfigurationException {
        try {
            LayoutConfigurationManager.sharedInstance().loadJsonFromAssetFile(context, fileName);
        } catch (ConfigurationException e) {
            NeloService.getInstance().sendNeloMessage(LogLevel.ERROR, e.getMessage(), PromotionCallbackError.STATUS_ERROR_UI_CONFIGURATION_FAILED.CODE);
            throw e;
        }
    }

    /**
     * Hands the handler to PionPRWebUIEventHandlerManager.createInstance. This manager keeps no
     * reference to it.
     */
    public void registerWebUIEventHandler(final WebUIEventHandler handler) {
        PionPRWebUIEventHandlerManager.createInstance(handler);
    }

    /**
     * Forwarded straight to the tracking manager, with no check against this manager's own
     * initialization.
     */
    public void sendTrackingDeeplink(Context context, Uri uri) {
        MarketingTrackingManager.getInstance().handleDeepLink(context, uri);
    }

    /**
     * Delegates to the promotion service, with no callback to the caller.
     */
    public void sendTrackingToken(Context context, String token) {
        promotionService.sendTrackingToken(context, token);
    }

    /**
     * Runs on a new AsyncExecutor. Since the Result carries no value, success hands its code and
     * message to onTriggerMessage, and failure hands them to onTriggerError.
     */
    public void triggerChannel(Context context, String trigger, String language,
                               final TriggerCallback callback) {
        promotionService.triggerChannel(new AsyncExecutor(), context, trigger, language,
                new ResultCallback<Void>() {
                    @Override
                    public void callback(Result<Void> result) {
                        if (callback != null) {
                            if (result.getSuccess()) {
                                callback.onTriggerMessage(result.getCode(), result.getMessage());
                            } else {
                                callback.onTriggerError(result.getCode(), result.getMessage());
                            }
                        }
                    }
                });
    }

}
