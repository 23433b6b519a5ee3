/*
 * Builds HTTPS requests for deeplink tracking and log collection and hands each one to a new
 * NetworkTask, which runs it off the main thread. Host URLs come from the ServerInfo2 singleton,
 * while app id, user key and advertising id are read from the supplied PreferenceCache. Each
 * public method fills a parameter map and a header map and wraps them in a NetworkTaskInfo with
 * its own timeouts and HTTP method. It then adapts the task's ResultCallback2 to the caller's
 * Callback. A null caller callback is allowed: the request still runs and its outcome is only
 * logged or dropped.
 */
package com.linecorp.games.MarketingTrackingSDK.network;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.linecorp.games.MarketingTrackingSDK.internal.network.log.LogParams;
import com.linecorp.games.MarketingTrackingSDK.internal.network.model.NetworkTaskInfo;
import com.linecorp.games.MarketingTrackingSDK.server.ServerInfo2;
import com.linecorp.games.MarketingTrackingSDK.internal.util.IpAddressUtils;
import com.linecorp.games.MarketingTrackingSDK.internal.util.PreferenceCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager2 {
    private static final String DEFAULT_CONTENT_TYPE = "application/json";
    /**
     * Created lazily by getInstance. It holds no request state, so every call builds its own
     * request.
     */
    private static NetworkManager2 instance;

    private NetworkManager2() {
    }

    public static NetworkManager2 getInstance() {
        if (instance == null) {
            instance = new NetworkManager2();
        }
        return instance;
    }

    /**
     * Posts reqParams as a JSON body to the getNeloHost URL, with 3000 ms connect and read
     * timeouts and only a Content-Type header.
     */
    private void sendRequest(
            final Map<String, String> reqParams,
            final NetworkManager2.Callback<String> callback
    ) {

        final String host = ServerInfo2.getInstance().getNeloHost();

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", DEFAULT_CONTENT_TYPE);
        NetworkTaskInfo requestInfo = NetworkTaskInfo.builder()
                .url(host)
                .requestParams(reqParams)
                .headers(headers)
                .readTimeout(3000)
                .connectionTimeout(3000)
                .method(NetworkTaskInfo.HttpMethod.POST)
                .build();
        // The task calls back from onPostExecute on the main thread; a null caller callback simply
        // discards the outcome.
        new NetworkTask(new ResultCallback2<String>() {
            @Override
            public void onResult(String result) {
                if(callback != null) callback.onResult(result);
            }

            @Override
            public void onError(Exception e) {
                if(callback != null) callback.onError(e);
            }
        }).execute(new NetworkTaskInfo[]{requestInfo});
    }

    /**
     * Sends the tracking parameters of an opened deeplink.
     */
    public void sendTrackingDeeplink(
            final Context context,
            final String server,
            final PreferenceCache preferenceCache,
            final Uri deeplink,
            final NetworkManager2.Callback<String> callback
    ) {
        // server must be one of ServerInfo2's host keys, such as "RELEASE"; an unknown key yields
        // a host part of the text "null".
        String baseUrl = ServerInfo2.getInstance().getServerHost(ServerInfo2.ServerType.TRACKING, server);
        String pathUrl = "/tracking/v1.0/deeplink/ack/" + preferenceCache.getAppId(context);
        String url = baseUrl + pathUrl;

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("userKey", preferenceCache.getUserKey());
        requestParams.put("advertisingId", preferenceCache.getStoredAdid(context));
        // the tracking ids are sent as headers instead of body parameters
        for (String key : deeplink.getQueryParameterNames()) {
            // getQueryParameterNames lists each name once and throws UnsupportedOperationException
            // for a non-hierarchical URI. Because these puts run after the stored values, a query
            // key named userKey or advertisingId replaces them. For example,
            // ?trackingId=t1&trackingLinkId=l2&campaign=c sends userKey, advertisingId and
            // campaign=c in the body, and sends t1 and l2 only as headers.
            if (!"trackingId".equals(key) && !"trackingLinkId".equals(key)) {
                requestParams.put(key, deeplink.getQueryParameter(key));
            }
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", DEFAULT_CONTENT_TYPE);
        headers.put("Accept", DEFAULT_CONTENT_TYPE);
        headers.put("X-LINEGame-AppId", preferenceCache.getAppId(context));
        // Each id is null when the deeplink query lacks it, and getQueryParameter returns the
        // first value of a repeated name.
        headers.put("X-LGP-Tracking-Id", deeplink.getQueryParameter("trackingId"));
        headers.put("X-LGP-Tracking-LinkId", deeplink.getQueryParameter("trackingLinkId"));

        // Because this is a POST, NetworkTask writes requestParams as a JSON object in the body;
        // both timeouts are 10000 ms.
        NetworkTaskInfo requestInfo = NetworkTaskInfo.builder()
                .url(url)
                .headers(headers)
                .connectionTimeout(10000)
                .requestParams(requestParams)
                .readTimeout(10000)
                .method(NetworkTaskInfo.HttpMethod.POST)
                .build();
        new NetworkTask(new ResultCallback2<String>() {
            @Override
            public void onResult(String result) {
                // The raw response body is logged and forwarded unparsed.
                Log.d("PION_NetworkManager", "sendTrackingDeeplink onResult: " + result);
                if(callback != null) callback.onResult(result);
            }

            @Override
            public void onError(Exception e) {
                Log.d("PION_NetworkManager", "sendTrackingDeeplink onError: " + e.getMessage());
                if(callback != null) callback.onError(e);
            }
        }).execute(new NetworkTaskInfo[]{requestInfo});
    }

    /**
     * Requests the deferred deeplink and passes its "deeplink" value to the callback.
     */
    public void getDeferredDeeplink(
            final Context context,
            final String server,
            final PreferenceCache preferenceCache,
            final NetworkManager2.Callback<String> callback
    ) {
        String baseUrl = ServerInfo2.getInstance().getServerHost(ServerInfo2.ServerType.TRACKING, server);
        String pathUrl = "/tracking/v1.0/deeplink/deferred/" + preferenceCache.getAppId(context);
        String url = baseUrl + pathUrl;

        Map<String, String> requestParams = new HashMap<>();
        // Joins the platform, the OS release and the device IP text with colons; for example,
        // release 13 gives "android:13:" followed by the address.
        requestParams.put("fingerprintId", String.format("%s:%s:%s",
                "android", Build.VERSION.RELEASE, IpAddressUtils.getIPAddress(true)));
        requestParams.put("advertisingId", preferenceCache.getStoredAdid(context));
        requestParams.put("userKey", preferenceCache.getUserKey());
        Log.d("PION_NetworkManager", "ip onResult: " + IpAddressUtils.getIPAddress(true));
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", DEFAULT_CONTENT_TYPE);
        headers.put("Accept", DEFAULT_CONTENT_TYPE);
        headers.put("X-LINEGame-AppId", preferenceCache.getAppId(context));

        // Because this is a GET, NetworkTask appends requestParams to the URL as an encoded query
        // string and sends no body.
        NetworkTaskInfo requestInfo = NetworkTaskInfo.builder()
                .url(url)
                .headers(headers)
                .connectionTimeout(10000)
                .requestParams(requestParams)
                .readTimeout(10000)
                .method(NetworkTaskInfo.HttpMethod.GET)
                .build();
        new NetworkTask(new ResultCallback2<String>() {
            @Override
            public void onResult(String result) {
                Log.d("PION_NetworkManager", "getDeferredDeeplink onResult: " + result);
                if(callback != null) {
                    try {
                        // The response must be a JSON object with a "deeplink" member. A non-JSON
                        // body or a missing key raises JSONException, which goes to onError
                        // instead of onResult. With a null callback, the body is only logged and
                        // never parsed.
                        JSONObject jObject = new JSONObject(result);
                        String deeplink = jObject.getString("deeplink");
                        callback.onResult(deeplink);
                    } catch (JSONException e) {
                        callback.onError(e);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                Log.d("PION_NetworkManager", "getDeferredDeeplink onError: " + e.getMessage());
                if(callback != null) callback.onError(e);
            }
        }).execute(new NetworkTaskInfo[]{requestInfo});
    }

    /**
     * Flattens LogParams plus phase, level, error code and body into string fields and posts them
     * through sendRequest. For example, errorCode 500 becomes "500", and OS version 13 gives
     * platform "Android-13". reqLogParams must not be null, because its getters are called
     * directly.
     */
    public void sendLog(
            final String phaseInfo,
            final LogParams reqLogParams,
            final String logLevel,
            final int errorCode, String body, final Callback<String> callback
    ) {

        final Map<String, String> logParams = new HashMap<>();
        logParams.put("projectName", reqLogParams.getProjectName());
        logParams.put("projectVersion", reqLogParams.getProjectVersion());
        logParams.put("appId", reqLogParams.getAppId());
        logParams.put("appVersion", reqLogParams.getAppVersion());
        logParams.put("userKey", reqLogParams.getUserKey());
        logParams.put("phase", phaseInfo);
        logParams.put("logType", reqLogParams.getLogType());
        logParams.put("platform", String.format("%s-%s", "Android", reqLogParams.getOsVersion()));
        logParams.put("model", reqLogParams.getModel());
        logParams.put("body", body);
        logParams.put("errorCode", Integer.toString(errorCode));
        logParams.put("logLevel", logLevel);
        sendRequest(logParams, callback);
    }

    /**
     * Caller-facing result interface. At most one of its methods runs per request, on the thread
     * that runs onPostExecute.
     */
    public interface Callback<T> {
        void onResult(T response);

        void onError(Exception e);
    }
}
