/*
 * Turns incoming deep links into tracking URIs and sends them through NetworkManager2, queueing
 * links that arrive before initialize. handleDeepLink normalises a URI with toTrackingUri and
 * appendExtraParams and stores it in the static pendingLinks map by trackingId. Before
 * initialization it stops there; afterwards it sends the link, saves the returned tokens and
 * passes the parsed response to linkListener. initialize replays a stored deferred link, fetches
 * one on first launch, or sends an organic link, then flushes the queued links. Failures go to
 * reportError, which logs remotely and notifies linkListener.
 */
package com.linecorp.games.MarketingTrackingSDK;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.linecorp.games.MarketingTrackingSDK.callback.DataCallback;
import com.linecorp.games.MarketingTrackingSDK.callback.ErrorCallback;
import com.linecorp.games.MarketingTrackingSDK.error2.MKTError;
import com.linecorp.games.MarketingTrackingSDK.error2.MKTErrorCode;
import com.linecorp.games.MarketingTrackingSDK.error2.MKTErrors;
import com.linecorp.games.MarketingTrackingSDK.deeplink.PendingDeeplink;
import com.linecorp.games.MarketingTrackingSDK.network.NetworkManager2;
import com.linecorp.games.MarketingTrackingSDK.internal.network.log.LogParams;
import com.linecorp.games.MarketingTrackingSDK.internal.util.DeviceInfo;
import com.linecorp.games.MarketingTrackingSDK.internal.util.LinkParser;
import com.linecorp.games.MarketingTrackingSDK.internal.util.PreferenceCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MarketingTrackingManager {
    private final String logTag = "MKT_M_Manager";
    private LogParams config;
    private String phase;
    private PreferenceCache storage;

    /**
     * Read by handleDeepLink to decide between queueing and sending; set only near the end of
     * initialize.
     */
    private volatile AtomicBoolean initialized = new AtomicBoolean(false);

    private ErrorCallback initCallback;
    private Map<String, Object> extraParams;

    private DataCallback linkListener;


    private static MarketingTrackingManager instance;
    /**
     * Keyed by trackingId, so a second link with the same id replaces the first. Organic links all
     * use "ORGANIC", so several organic links queued before init collapse into one entry.
     */
    private static Map<String, PendingDeeplink> pendingLinks = new HashMap<>();

    public static MarketingTrackingManager getInstance() {
        if (instance == null) {
            instance = new MarketingTrackingManager();
        }

        return instance;
    }

    private void flushPendingLinks(Context context) {
        // Resends every entry still marked pending. handleDeepLink rewrites the entry under its
        // existing key, so the map's size does not change during the loop.
        for (Map.Entry<String, PendingDeeplink> item : pendingLinks.entrySet()) {
            PendingDeeplink deeplink = item.getValue();
            Log.d(logTag, "tracking link exist sending after initialized! " + deeplink.isPending());
            if (deeplink.isPending()) {
                handleDeepLink(context, deeplink.getDeeplink());
            }
        }
        // Entries whose send is still waiting for a response are dropped as well, so onResult's
        // remove then finds nothing.
        pendingLinks.clear();
    }

    /**
     * Sends an ERROR log with the error's numeric code and a message built from the error text,
     * the context string and the throwable. It then gives the listener an empty map with the
     * error.
     */
    private void reportError(final String message, final Throwable throwable, MKTError error) {
        NetworkManager2.getInstance().sendLog(phase
                , config
                , LogParams.LogLevel.ERROR.toString()
                , error.getCode().getCode()
                , error.getMessage() + " ( " + message + " : Exception : " + throwable + " ) "
                , null);
        if (linkListener != null) {
            linkListener.onReceived(new HashMap<String, Object>(), error);
        }
    }

    public Uri toTrackingUri(Uri uri) {
        if ("https".equals(uri.getScheme())) {
            Pattern r = Pattern.compile("(.*?)/tracking/v1.0/link/(.*?)/(.*?)/click");

            Matcher m = r.matcher(uri.toString());

            if (m.find()) {
                String trackingLinkId = m.group(3);
                String trackingId = UUID.randomUUID().toString();
                return uri.buildUpon().appendQueryParameter("trackingLinkId", trackingLinkId)
                        .appendQueryParameter("trackingId", trackingId).build();
            } else {
                //unknown link
                return createOrganicUri(uri.toString());
            }
        } else {
            // Non-https links pass through unchanged only when they already carry both ids, as
            // links rebuilt by this class do.
            Set<String> params = uri.getQueryParameterNames();
            if (params.contains("trackingId") && params.contains("trackingLinkId")) {
                return uri;
            }

            Log.d(logTag, String.format("Not Line Game Platform Tracking Link uri :%s from deeplink", uri.toString()));
            return createOrganicUri(uri.toString());
        }
    }

    /**
     * Builds a query-only URI, e.g. "?trackingId=ORGANIC&trackingLinkId=ORGANIC&source=" for an
     * empty url, keeping the original link text in source.
     */
    public Uri createOrganicUri(String url) {
        return new Uri.Builder().appendQueryParameter("trackingId", "ORGANIC")
                .appendQueryParameter("trackingLinkId", "ORGANIC")
                .appendQueryParameter("source", url).build();
    }

    public Uri parseReferrer(Uri referrer) {
        // The whole referrer string is parsed as a query. "trackingId=x&trackingLinkId=y" has no
        // scheme, so it takes the non-https branch and is kept as is.
        return toTrackingUri(new Uri.Builder().encodedQuery(referrer.toString()).build());
    }

    public void handleDeepLink(final Context context, Uri uri) {
        if (uri == null) {
            Log.e(logTag, "deeplink is null");
            return;
        }

        Log.d(logTag, String.format("get deeplink : [%s]", uri.toString()));

        Uri trackingUri = toTrackingUri(uri);
        trackingUri = appendExtraParams(trackingUri);

        Log.d(logTag, String.format("Add tracking link : [%s]", trackingUri.toString()));

        // This id becomes the map key and is later stored as the tracking token.
        final String trackingId = trackingUri.getQueryParameter("trackingId");
        // The link is registered before the init check, so links seen before initialize survive
        // until flushPendingLinks.
        pendingLinks.put(trackingId, PendingDeeplink.builder().deeplink(trackingUri).pending(true).build());

        if (!initialized.get()) {
            pendingLinks.get(trackingId).setPending(true);
            Log.d(logTag, "Not Initialized");
            return;
        }

        // Marking the entry not pending stops a later flush from sending it a second time.
        pendingLinks.get(trackingId).setPending(false);

        final Uri pasUri = trackingUri;

        NetworkManager2.Callback<String> trackingCallback = new NetworkManager2.Callback<String>() {
            @Override
            public void onError(Exception e) {
                reportError(pasUri.toString(), e, MKTErrors.invalidTrackingLink);
            }

            @Override
            public void onResult(String response) {
                // Only a successful response stores the tokens and removes the entry.
                storage.setTrackingToken(pasUri.getQueryParameter("trackingId"));
                storage.setPendingToken(pasUri.getQueryParameter("trackingLinkId"));
                pendingLinks.remove(pasUri.getQueryParameter("trackingId"));
                if (linkListener != null) {
                    // A JSON parse failure or an exception thrown by the listener is reported as
                    // invalidTrackingLinkResponse.
                    try {
                        linkListener.onReceived(LinkParser.toMap(new JSONObject(response)), null);
                    } catch (Throwable e) {
                        reportError(pasUri.toString(), e, MKTErrors.invalidTrackingLinkResponse);
                    }
                }
            }
        };

        NetworkManager2.getInstance().sendTrackingDeeplink(context, phase, storage, pasUri, trackingCallback);
    }

    public void initialize(final Context context, String client, String phase, String userKey, String version, Map<String, Object> extraParams, ErrorCallback initCallback, DataCallback linkListener) {
        String appVersion = version;

        // A repeat call, or a null phase below, is rejected through initCallback only; no state
        // changes.
        if (initialized.get()) {
            if (initCallback != null) {
                initCallback.onReceived(new MKTError(MKTErrorCode.AlreadyInitiallize, "already initialized"));
            }
            return;
        }

        if (phase == null) {
            if (initCallback != null) {
                initCallback.onReceived(new MKTError(MKTErrorCode.InvalidParameter, "phase is empty"));
            }
            return;
        }

        this.phase = phase.toUpperCase();
        // The caller's map is copied, and appVersion and MKTVersion are added. appendExtraParams
        // then puts these into every tracking URI.
        this.extraParams = extraParams != null ? new HashMap<>(extraParams) : new HashMap<String, Object>();
        this.extraParams.put("appVersion", appVersion);
        this.extraParams.put("MKTVersion", "0.0.1");
        this.initCallback = initCallback;
        this.linkListener = linkListener;

        this.config = LogParams.builder().appId(client)
                .appVersion(appVersion)
                .serviceName("PION")
                .sdkVersion("MarketingTrackingSDK-Android-0.0.1")
                .sdkName("MarketingTrackingSDK-Android")
                .osVersion(Build.VERSION.RELEASE)
                .deviceModel(DeviceInfo.getInstance().getModel())
                .build();

        storage = PreferenceCache.getInstance();
        storage.setAppId(context, client);
        storage.setUserKey(userKey);
        storage.setAppVersion(context, appVersion);

        final String pendingDeeplink = storage.getDeferredDeeplink(context);

        boolean pendingMode = false;

        // The stored deferred link is replayed here. initialized is still false, so handleDeepLink
        // only queues it, and the flush at the end sends it.
        if (storage.shouldSendInstallLog(context) && pendingDeeplink != null && !pendingDeeplink.isEmpty()) {
            //send pending
            handleDeepLink(context, Uri.parse(pendingDeeplink));
            // Clearing the stored link makes the replay happen once.
            storage.setDeferredDeeplink(context, "");
        } else {
            // On first launch the queued links wait for the deferred-link lookup. pendingMode
            // skips the final flush, and both callbacks below flush once they have queued a
            // deferred or organic link.
            boolean launchChecker = storage.isFirstLaunch(context);

            if (launchChecker) {
                storage.setFirstLaunch(context, false);

                pendingMode = true;


                NetworkManager2.Callback<String> deepLinkCallback = new NetworkManager2.Callback<String>() {
                    @Override
                    public void onError(Exception e) {
                        //failed getting deferred link, send as organic
                        Log.d(MarketingTrackingManager.this.logTag, "deferred link not found");

                        handleDeepLink(context, createOrganicUri(""));
                        flushPendingLinks(context);
                    }

                    @Override
                    public void onResult(String data) {
                        //got deferred, send tracking log or organic tracking log
                        if (data != null) {
                            Log.d(MarketingTrackingManager.this.logTag, String.format("deferred link found : [%s]", data));
                            handleDeepLink(context, Uri.parse(data));
                        } else {
                            handleDeepLink(context, createOrganicUri(""));
                        }

                        flushPendingLinks(context);
                    }
                };

                NetworkManager2.getInstance().getDeferredDeeplink(context, this.phase, storage, deepLinkCallback);
            }
        }


        // The flag is set only after the branches above, so links handled during them are queued
        // rather than sent.
        this.initialized.set(true);

        if (this.initCallback != null) {
            this.initCallback.onReceived(null);
        }

        // no deferred link lookup, release pending links
        if (!pendingMode) {

            // When nothing is queued, an organic link is sent, so each initialize outside first
            // launch reports at least one link.
            if (pendingLinks.isEmpty()) {
                handleDeepLink(context, createOrganicUri(""));
            }

            //any link exist, flush them
            flushPendingLinks(context);
        }
    }

    public Uri appendExtraParams(Uri uri) {
        // Before initialize extraParams is null, so queued links get their extra parameters when
        // they are resent.
        if (extraParams == null) {
            return uri;
        }

        Iterator<String> iter = extraParams.keySet().iterator();

        Uri.Builder builder = uri.buildUpon();

        while (iter.hasNext()) {
            String key = iter.next();

            // Each value is added through toString(), in the HashMap's iteration order.
            builder.appendQueryParameter(key, extraParams.get(key).toString());
        }

        return builder.build();
    }
}
