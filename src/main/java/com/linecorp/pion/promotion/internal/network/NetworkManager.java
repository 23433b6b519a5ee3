/*
 * Builds and sends the SDK's HTTP requests. Most public methods join a ServerInfo host for the
 * given phase with a fixed path, fill a map of request parameters and a map of headers, and pack
 * them with method and timeouts into a NetworkTaskInfo that a new NetworkTask runs. The task's
 * NetworkCallback either parses the body (into ConfigMsg, InspectResponse, PromotionStatus or a
 * deeplink string) or passes it through, then forwards to the caller's OnNetworkResultListener;
 * network errors and parse errors both reach onFail. Two methods only build URL strings and send
 * nothing. The one shared instance holds the sslEnabled flag, and no method needs another to have
 * run first.
 */
package com.linecorp.pion.promotion.internal.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.linecorp.pion.promotion.Promotion;
import com.linecorp.pion.promotion.data.NewsIndexStatus;
import com.linecorp.pion.promotion.data.PromotionStatus;
import com.linecorp.pion.promotion.internal.data.NetworkTaskInfo;
import com.linecorp.pion.promotion.internal.data.ServerInfo;
import com.linecorp.pion.promotion.internal.imagecache.ImageCachingTask;
import com.linecorp.pion.promotion.internal.model.NeloMessage;
import com.linecorp.pion.promotion.internal.network.model.ConfigMsg;
import com.linecorp.pion.promotion.internal.network.model.InspectResponse;
import com.linecorp.pion.promotion.internal.network.model.NeloLog;
import com.linecorp.pion.promotion.internal.network.model.PromotionStatusReq;
import com.linecorp.pion.promotion.internal.network.model.PushTrackingTokenReq;
import com.linecorp.pion.promotion.internal.network.model.TriggerReq;
import com.linecorp.pion.promotion.internal.network.model.WebViewReq;
import com.linecorp.pion.promotion.internal.util.JsonHelper;
import com.linecorp.games.MarketingTrackingSDK.internal.util.IpAddressUtils;
import com.linecorp.pion.promotion.internal.util.PromotionCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager {

    private static final String TAG = "PION_NetworkManager";
    /**
     * Starts true, and nothing in this class assigns it again. It is passed to every getServerHost
     * lookup except the two deeplink calls, and to isSsl on every task except the Nelo one, which
     * passes true.
     */
    private boolean sslEnabled = true;

    /**
     * Created on the first getInstance call and then shared, so every caller sees the same
     * sslEnabled flag.
     */
    private static NetworkManager instance;

    private NetworkManager() {
    }

    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Hands the URL to an ImageCachingTask and turns the Bitmap it delivers into a Drawable before
     * forwarding it. Both callbacks keep the context because its resources are needed once the
     * download finishes. Errors are logged under TAG and then passed to onFail.
     */
    public void downloadImage(final Context context, final String url, final OnNetworkResultListener<Drawable> listener) {
        new ImageCachingTask(context, new NetworkCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                Drawable drawable;
                // Building the drawable with the context's Resources makes it take the device's
                // display density instead of the default one.
                drawable = new BitmapDrawable(context.getResources(), result);
                if (listener != null) {
                    listener.onResult(drawable);
                }
            }

            @Override
            public void onError(Exception error) {
                Log.e(TAG, "downloadImage Exception: " + error);
                if (listener != null) {
                    listener.onFail(error);
                }
            }
        }).execute(url);
    }

    /**
     * Fetches the config with a GET whose only query parameter is appId. appId is repeated in a
     * header, and userKey travels only in the X-Trident-Gateway header. The body is parsed into a
     * ConfigMsg, so the caller never sees the raw string, and a JSONException from that parse goes
     * to onFail just like a network error.
     */
    public void getConfig(Promotion.Phase phase, String appId, String userKey, final OnNetworkResultListener<ConfigMsg> listener) {
        final String config_url = ServerInfo.getInstance().getServerHost(sslEnabled, ServerInfo.SERVER_TYPE.PROMOTION, phase) + "/promotion-channel/v3.1/config";
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("appId", appId);

        Map<String, String> headers = new HashMap<>();
        headers.put("X-LINEGame-AppId", appId);
        headers.put("X-Trident-Gateway", userKey);

        // Every request here uses connection and read timeouts of 10000, except the Nelo one,
        // which uses 3000.
        NetworkTaskInfo networkTaskInfo = NetworkTaskInfo.builder()
                .isSsl(sslEnabled)
                .url(config_url)
                .headers(headers)
                .connectionTimeout(10000)
                .requestParams(requestParams)
                .readTimeout(10000)
                .method(NetworkTaskInfo.Method.GET)
                .build();

        NetworkTask configNetworkTask = new NetworkTask(new NetworkCallback<String>() {
            @Override
            public void onResult(String result) {
                try {
                    ConfigMsg configMsg = new ConfigMsg(result);
                    if (listener != null) {
                        listener.onResult(configMsg);
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onFail(e);
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                if (listener != null) {
                    listener.onFail(error);
                }
            }
        });

        configNetworkTask.execute(networkTaskInfo);
    }

    //AppLinks
    public void getDeferredDeeplink(Context context, Promotion.Phase phase, final PromotionCache promotionCache, final OnNetworkResultListener<String> listener) {
        // Asks the tracking server for a deferred deeplink for this app. The host is looked up
        // with the secure flag fixed to true, while the task's isSsl still follows sslEnabled. The
        // appId from promotionCache ends the path and is repeated in the X-LINEGame-AppId header.
        String url = ServerInfo.getInstance().getServerHost(true, ServerInfo.SERVER_TYPE.TRACKING, phase) + "/tracking/v1.0/deeplink/deferred/" + promotionCache.getAppId(context);

        Map<String, String> requestParams = new HashMap<>();
        // Joins three parts with colons. For Android release 13 the result is android:13:<ip>,
        // where the last part is whatever IpAddressUtils.getIPAddress(true) returns.
        requestParams.put("fingerprintId", String.format("%s:%s:%s",
                "android",
                Build.VERSION.RELEASE,
                IpAddressUtils.getIPAddress(true)
        ));
        requestParams.put("advertisingId", promotionCache.getAdId(context));
        requestParams.put("userKey", promotionCache.getUserKey());

        // Calls getIPAddress a second time only to log it. The value that is sent is the one
        // already built into the fingerprint.
        Log.d(TAG, "ip onResult: " + IpAddressUtils.getIPAddress(true));

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        headers.put("X-LINEGame-AppId", promotionCache.getAppId(context));

        NetworkTaskInfo networkTaskInfo = NetworkTaskInfo.builder()
                .isSsl(sslEnabled)
                .url(url)
                .headers(headers)
                .connectionTimeout(10000)
                .requestParams(requestParams)
                .readTimeout(10000)
                .method(NetworkTaskInfo.Method.GET)
                .build();

        NetworkTask promotionNetworkTask = new NetworkTask(new NetworkCallback<String>() {
            @Override
            public void onResult(String result) {
                Log.d(TAG, "getDeferredDeeplink onResult: " + result);
                // The body is parsed only when a listener exists. It must be a JSON object with a
                // string deeplink key, and that value is what the listener gets. If the key is
                // missing or the text is not JSON, the JSONException goes to onFail.
                if (listener != null) {
                    try {
                        String linkUrl = new JSONObject(result).getString("deeplink");
                        listener.onResult(linkUrl);
                    } catch (JSONException e) {
                        listener.onFail(e);
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                // Only the error message is logged here, while the status and inspect calls log
                // the whole exception.
                Log.d(TAG, "getDeferredDeeplink onError: " + error.getMessage());
                if (listener != null) {
                    listener.onFail(error);
                }
            }
        });

        promotionNetworkTask.execute(networkTaskInfo);
    }

    /**
     * Acknowledges an opened deeplink with a POST to the tracking server. The response text is
     * passed through without parsing.
     */
    public void sendTrackingDeeplink(Context context, Promotion.Phase phase, final PromotionCache promotionCache, Uri uri, final OnNetworkResultListener<String> listener) {
        String url = ServerInfo.getInstance().getServerHost(true, ServerInfo.SERVER_TYPE.TRACKING, phase) + "/tracking/v1.0/deeplink/ack/" + promotionCache.getAppId(context);

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("userKey", promotionCache.getUserKey());
        requestParams.put("advertisingId", promotionCache.getAdId(context));

        // Copies every query parameter except the two tracking IDs into the body. These puts run
        // after userKey and advertisingId, so a query key with either of those names replaces the
        // cached value. For ?trackingId=a&trackingLinkId=b&source=c only source=c is added.
        // getQueryParameter returns the first value, so a repeated key sends only its first
        // occurrence.
        for (String key : uri.getQueryParameterNames()) {
            if (!"trackingId".equals(key) && !"trackingLinkId".equals(key)) {
                requestParams.put(key, uri.getQueryParameter(key));
            }
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        headers.put("X-LINEGame-AppId", promotionCache.getAppId(context));
        // The two tracking IDs go into headers instead. When the URI lacks one, getQueryParameter
        // returns null and the header map holds null for that name.
        headers.put("X-LGP-Tracking-Id", uri.getQueryParameter("trackingId"));
        headers.put("X-LGP-Tracking-LinkId", uri.getQueryParameter("trackingLinkId"));

        NetworkTaskInfo networkTaskInfo = NetworkTaskInfo.builder()
                .isSsl(sslEnabled)
                .url(url)
                .headers(headers)
                .connectionTimeout(10000)
                .requestParams(requestParams)
                .readTimeout(10000)
                .method(NetworkTaskInfo.Method.POST)
                .build();

        NetworkTask promotionNetworkTask = new NetworkTask(new NetworkCallback<String>() {
            @Override
            public void onResult(String result) {
                Log.d(TAG, "sendTrackingDeeplink onResult: " + result);
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onError(Exception error) {
                Log.d(TAG, "sendTrackingDeeplink onError: " + error.getMessage());
                if (listener != null) {
                    listener.onFail(error);
                }
            }
        });

        promotionNetworkTask.execute(networkTaskInfo);
    }

    /**
     * Posts a push tracking token to the same log path that sendPromotionLog uses. The token rides
     * in the X-LGP-Tracking-Token header, appId goes in its own header, and userKey, osType and
     * country form the parameters. The response text is passed through.
     */
    public void sendTrackingToken(Promotion.Phase phase, final PushTrackingTokenReq req, final OnNetworkResultListener<String> listener) {
        String url = ServerInfo.getInstance().getServerHost(sslEnabled, ServerInfo.SERVER_TYPE.PROMOTION, phase) + "/promotion-channel/v3.0/log";

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("userKey", req.getUserKey());
        requestParams.put("osType", req.getOsType());
        requestParams.put("country", req.getCountry());

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        headers.put("X-LINEGame-AppId", req.getAppId());
        headers.put("X-LGP-Tracking-Token", req.getTrackingToken());

        NetworkTaskInfo networkTaskInfo = NetworkTaskInfo.builder()
                .isSsl(sslEnabled)
                .url(url)
                .headers(headers)
                .connectionTimeout(10000)
                .requestParams(requestParams)
                .readTimeout(10000)
                .method(NetworkTaskInfo.Method.POST)
                .build();

        NetworkTask promotionNetworkTask = new NetworkTask(new NetworkCallback<String>() {
            @Override
            public void onResult(String result) {
                Log.d(TAG, "sendTrackingToken onResult: " + result);

                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onError(Exception error) {
                Log.d(TAG, "sendTrackingToken onError: " + error.getMessage());
                if (listener != null) {
                    listener.onFail(error);
                }
            }
        });

        promotionNetworkTask.execute(networkTaskInfo);
    }

    /**
     * Returns the deferred-deeplink check URL without sending anything. appId is appended to the
     * path as given, with no encoding in this method.
     */
    public String getDeferredLinkWebviewUrl(Promotion.Phase phase, String appId) {
        return ServerInfo.getInstance().getServerHost(sslEnabled, ServerInfo.SERVER_TYPE.TRACKING, phase) + "/tracking/v1.0/deeplink/deferred/check/" + appId;
    }

    /**
     * Requests per-news-index content counts with a GET and sets no headers. The timezone
     * parameter comes from the device's default TimeZone ID, such as Asia/Tokyo, not from req.
     */
    public void getPromotionStatus(Promotion.Phase phase, final PromotionStatusReq req, final OnNetworkResultListener<PromotionStatus> listener) {
        final String promotion_new_icon_status_url = ServerInfo.getInstance().getServerHost(sslEnabled, ServerInfo.SERVER_TYPE.PROMOTION, phase) + "/promotion-channel/v3.0/promotions/status";
        Map<String, String> requestParams = new HashMap<>();

        requestParams.put("appId", req.getAppId());
        requestParams.put("trigger", req.getTrigger());
        requestParams.put("userKey", req.getUserKey());
        requestParams.put("language", req.getLanguage());
        requestParams.put("osType", req.getOsType());
        requestParams.put("country", req.getCountry());
        requestParams.put("timezone", TimeZone.getDefault().getID());

        NetworkTaskInfo networkTaskInfo = NetworkTaskInfo.builder()
                .isSsl(sslEnabled)
                .url(promotion_new_icon_status_url)
                .connectionTimeout(10000)
                .requestParams(requestParams)
                .readTimeout(10000)
                .method(NetworkTaskInfo.Method.GET)
                .build();

        NetworkTask promotionNetworkTask = new NetworkTask(new NetworkCallback<String>() {
            @Override
            public void onResult(String result) {
                // A missing key or a wrong type anywhere in the response throws JSONException. The
                // listener therefore gets either a complete PromotionStatus or onFail, never a
                // partial list.
                try {
                    JSONObject responseJson = new JSONObject(result);
                    JSONArray jsonArray = responseJson.getJSONArray("newsIndex");

                    PromotionStatus statusMsg = new PromotionStatus();
                    List<NewsIndexStatus> newsIndexStatusList = new ArrayList<>();

                    // Each array element becomes one NewsIndexStatus, kept in server order. An
                    // empty newsIndex array yields a PromotionStatus with an empty list, while a
                    // missing newsIndex key fails the whole call.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);

                        newsIndexStatusList.add(
                                NewsIndexStatus.builder()
                                        .templateId(item.getString("id"))
                                        .name(item.getString("name"))
                                        .contentCountOfTotal(item.getInt("totalContentCount"))
                                        .contentCountOfNew(item.getInt("newContentCount"))
                                        .contentCountOfUnreadNew(item.getInt("unreadNewContentCount"))
                                        .build()
                        );
                    }

                    statusMsg.setNewsIndex(newsIndexStatusList);

                    if (listener != null) {
                        listener.onResult(statusMsg);
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onFail(e);
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                // The whole exception is logged under TAG before it is forwarded.
                Log.e(TAG, "onError", error);
                if (listener != null) {
                    listener.onFail(error);
                }
            }
        });

        promotionNetworkTask.execute(networkTaskInfo);
    }

    /**
     * Sends the webview request and returns the raw body as a String. The headers map stays empty.
     * It sends fewer parameters than getWebViewUrl builds: no appVersion, timeStamp, templateId or
     * scale.
     */
    public void getWebView(Promotion.Phase phase, final WebViewReq req, final OnNetworkResultListener<String> listener) {
        String channel_webview_url = ServerInfo.getInstance().getServerHost(sslEnabled, ServerInfo.SERVER_TYPE.PROMOTION, phase) + "/promotion-channel/v3.1/channels/webview";
        Map<String, String> headers = new HashMap<>();
        Map<String, String> request_params = new HashMap<>();

        request_params.put("appId", req.getAppId());
        request_params.put("trigger", req.getTrigger());
        request_params.put("promotionId", req.getPromotionId());
        request_params.put("advertisingId", req.getAdvertisingId());
        request_params.put("language", req.getLanguage());
        request_params.put("osType", req.getOsType());
        request_params.put("country", req.getCountry());
        request_params.put("timezone", TimeZone.getDefault().getID());
        // Screen sizes are optional. A null width or height leaves its key out instead of sending
        // a null value.
        if(req.getScreenWidth() != null)
            request_params.put("screenWidth", Long.toString(req.getScreenWidth()));

        if(req.getScreenHeight() != null)
            request_params.put("screenHeight", Long.toString(req.getScreenHeight()));

        request_params.put("userKey", req.getUserKey());


        NetworkTaskInfo networkTaskInfo = NetworkTaskInfo.builder()
                .isSsl(sslEnabled)
                .url(channel_webview_url)
                .headers(headers)
                .connectionTimeout(10000)
                .requestParams(request_params)
                .readTimeout(10000)
                .method(NetworkTaskInfo.Method.GET)
                .build();

        NetworkTask webViewNetworkTask = new NetworkTask(new NetworkCallback<String>() {
            @Override
            public void onResult(String result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onError(Exception error) {
                if (listener != null) {
                    listener.onFail(error);
                }
            }
        });

        webViewNetworkTask.execute(networkTaskInfo);
    }

    /**
     * Builds the same webview address as getWebView, but as a finished string with its query, and
     * sends nothing. It adds appVersion and timeStamp, plus templateId and scale when they are
     * non-null. Because of the timestamp, calls made in different milliseconds return different
     * URLs.
     */
    public String getWebViewUrl(Promotion.Phase phase, WebViewReq req) {
        String channel_webview_url = ServerInfo.getInstance().getServerHost(sslEnabled, ServerInfo.SERVER_TYPE.PROMOTION, phase) + "/promotion-channel/v3.1/channels/webview";
        Map<String, String> request_params = new HashMap<>();

        request_params.put("appId", req.getAppId());
        request_params.put("trigger", req.getTrigger());
        request_params.put("promotionId", req.getPromotionId());
        request_params.put("advertisingId", req.getAdvertisingId());
        request_params.put("language", req.getLanguage());
        request_params.put("osType", req.getOsType());
        request_params.put("country", req.getCountry());
        request_params.put("timezone", TimeZone.getDefault().getID());
        request_params.put("appVersion", req.getAppVersion());

        if(req.getScreenWidth() != null)
            request_params.put("screenWidth", Long.toString(req.getScreenWidth()));

        if(req.getScreenHeight() != null)
            request_params.put("screenHeight", Long.toString(req.getScreenHeight()));

        request_params.put("userKey", req.getUserKey());
        // Milliseconds since the epoch, taken from Date.getTime at the moment of the call.
        request_params.put("timeStamp", Long.toString(new Date().getTime()));

        if(req.getTemplateId()!= null)
            request_params.put("templateId", req.getTemplateId());

        // Float.toString gives decimal text, so a scale of 2 is sent as 2.0.
        if(req.getScale()!= null)
            request_params.put("scale", Float.toString(req.getScale()));

        // The string from NetworkTask.getQueryString is appended straight to the path with nothing
        // added between them.
        channel_webview_url += NetworkTask.getQueryString(request_params);

        return channel_webview_url;
    }

    /**
     * Sends the trigger and device details to the inspect endpoint with a GET. The body is parsed
     * into an InspectResponse, and a parse failure is reported through onFail.
     */
    public void inspectTrigger(Promotion.Phase phase, final TriggerReq req, final OnNetworkResultListener<InspectResponse> listener) {
        final String promotion_inspect_url = ServerInfo.getInstance().getServerHost(sslEnabled, ServerInfo.SERVER_TYPE.PROMOTION, phase) + "/promotion-channel/v3.0/promotions/inspect-with-app";
        Map<String, String> headers = new HashMap<>();
        headers.put("X-LINEGame-AppId", req.getAppId());

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("appId", req.getAppId());
        requestParams.put("trigger", req.getTrigger());
        requestParams.put("userKey", req.getUserKey());
        requestParams.put("advertisingId", req.getAdvertisingId());
        requestParams.put("language", req.getLanguage());
        requestParams.put("osType", req.getOsType());
        requestParams.put("country", req.getCountry());
        requestParams.put("timezone", TimeZone.getDefault().getID());
        // scale is always included. The screen sizes and the two tracking IDs are added only when
        // non-null, so the server receives those keys only when the caller has them.
        requestParams.put("scale", Float.toString(req.getScale()));

        if(req.getScreenWidth() != null)
            requestParams.put("screenWidth", Long.toString(req.getScreenWidth()));

        if(req.getScreenHeight() != null)
            requestParams.put("screenHeight", Long.toString(req.getScreenHeight()));

        if(req.getTrackingId() != null)
            requestParams.put("trackingId", req.getTrackingId());

        if(req.getTrackingLinkId() != null)
            requestParams.put("trackingLinkId", req.getTrackingLinkId());

        NetworkTaskInfo networkTaskInfo = NetworkTaskInfo.builder()
                .isSsl(sslEnabled)
                .url(promotion_inspect_url)
                .headers(headers)
                .connectionTimeout(10000)
                .requestParams(requestParams)
                .readTimeout(10000)
                .method(NetworkTaskInfo.Method.GET)
                .build();

        NetworkTask promotionNetworkTask = new NetworkTask(new NetworkCallback<String>() {
            @Override
            public void onResult(String result) {
                try {
                    InspectResponse responseMsg = new InspectResponse(result);
                    if (listener != null) {
                        listener.onResult(responseMsg);
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onFail(e);
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                Log.e(TAG, "onError", error);
                if (listener != null) {
                    listener.onFail(error);
                }
            }
        });

        promotionNetworkTask.execute(networkTaskInfo);
    }

    //Nelo log
    public void sendNeloLog(Promotion.Phase phase, NeloLog neloLog, String log_level, int error_code, String body, final OnNetworkResultListener<String> listener) {
        // Flattens a NeloLog, plus the level, code and body of one entry, into string parameters
        // and hands them to sendNeloRequest. Platform version 13 becomes Android-13, and an
        // error_code of 404 is sent as the text 404.
        Map<String, String> nelo_request_params = new HashMap<>();

        nelo_request_params.put("projectName", neloLog.getProjectName());
        nelo_request_params.put("projectVersion", neloLog.getProjectVersion());
        nelo_request_params.put("appId", neloLog.getAppId());
        nelo_request_params.put("appVersion", neloLog.getAppVersion());
        nelo_request_params.put("userKey", neloLog.getUserKey());
        nelo_request_params.put("phase", phase.toString());
        nelo_request_params.put("logType", neloLog.getLogType());
        nelo_request_params.put("platform", String.format("%s-%s", "Android", neloLog.getPlatformVersion()));
        nelo_request_params.put("model", neloLog.getModel());
        nelo_request_params.put("body", body);
        nelo_request_params.put("errorCode", Integer.toString(error_code));
        nelo_request_params.put("logLevel", log_level);

        sendNeloRequest(nelo_request_params, listener);
    }

    /**
     * Takes the same send path, but the parameters come whole from NeloMessage.toMap, so that
     * class decides which keys are sent.
     */
    public void sendNeloLog(NeloMessage neloMessage, final OnNetworkResultListener<String> listener) {
        Map<String, String> nelo_request_params = neloMessage.toMap();

        sendNeloRequest(nelo_request_params, listener);
    }

    /**
     * Shared by both sendNeloLog overloads. It posts to ServerInfo's Nelo host with isSsl always
     * true, whatever sslEnabled holds, and with timeouts of 3000 instead of 10000, so a slow log
     * endpoint gives up sooner. The response text is passed through.
     */
    private void sendNeloRequest(Map<String, String> nelo_request_params, final OnNetworkResultListener<String> listener) {
        String nelo_url = ServerInfo.getInstance().getNeloHost();

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        NetworkTaskInfo networkTaskInfo = NetworkTaskInfo.builder()
                .isSsl(true)
                .url(nelo_url)
                .requestParams(nelo_request_params)
                .headers(headers)
                .readTimeout(3000)
                .connectionTimeout(3000)
                .method(NetworkTaskInfo.Method.POST)
                .build();

        NetworkTask neloNetworkTask = new NetworkTask(new NetworkCallback<String>() {
            @Override
            public void onResult(String result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onError(Exception error) {
                if (listener != null) {
                    listener.onFail(error);
                }
            }
        });

        neloNetworkTask.execute(networkTaskInfo);
    }

    /**
     * Posts a log built by the caller: logJson is parsed, and JsonHelper.toMap turns it into the
     * parameter map. appId and userKey go only in headers, not in the body.
     */
    public void sendPromotionLog(Promotion.Phase phase, String appId, String userKey, String logJson, final OnNetworkResultListener<String> listener) {
        String url = ServerInfo.getInstance().getServerHost(sslEnabled, ServerInfo.SERVER_TYPE.PROMOTION, phase) + "/promotion-channel/v3.0/log";
        Map<String, String> headers = new HashMap<>();
        headers.put("X-LINEGame-AppId", appId);
        headers.put("X-Trident-Gateway", userKey);
        headers.put("Content-Type", "application/json");

        Map<String, String> request_params = null;
        try {
            request_params = JsonHelper.toMap(new JSONObject(logJson));
        } catch (JSONException jsonException) {
            // invalid JSON: the request is sent without parameters
        }

        NetworkTaskInfo networkTaskInfo = NetworkTaskInfo.builder()
                .isSsl(sslEnabled)
                .url(url)
                .headers(headers)
                .connectionTimeout(10000)
                .requestParams(request_params)
                .readTimeout(10000)
                .method(NetworkTaskInfo.Method.POST)
                .build();

        NetworkTask promotionNetworkTask = new NetworkTask(new NetworkCallback<String>() {
            @Override
            public void onResult(String result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onError(Exception error) {
                if (listener != null) {
                    listener.onFail(error);
                }
            }
        });

        promotionNetworkTask.execute(networkTaskInfo);
    }

    //Callback
    public interface OnNetworkResultListener<T> {
        /**
         * Each callback in this class ends a request with exactly one call, either to onResult or
         * to onFail, and makes neither call when the listener is null.
         */
        void onResult(T result);

        /**
         * Receives both transport errors and JSONExceptions from response parsing, so a caller can
         * tell them apart only by the exception's type.
         */
        void onFail(Exception exception);
    }
}
