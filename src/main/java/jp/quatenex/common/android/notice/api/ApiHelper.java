package jp.quatenex.common.android.notice.api;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.quatenex.common.android.notice.LineNoticeConfig;

/**
 * URLs of the notice service: the host by the configured phase, then the app's paths.
 */
public class ApiHelper {
    private static final String server_always_https = "https://";
    /**
     * Keys must match the configured phase exactly, including case; an unknown or null phase puts
     * the text null in place of the host.
     */
    private static final Map<String, String> hosts = new HashMap<String, String>();

    static {
        hosts.put("ALPHA", "alpha.notice.example");
        hosts.put("BETA", "beta.notice.example");
        hosts.put("STAGING", "staging.notice.example");
        hosts.put("SANDBOX", "sandbox.notice.example");
        hosts.put("RELEASE", "release.notice.example");
    }

    /**
     * Path segments and the app id are concatenated before parsing, so they are not encoded; only
     * values added through appendQueryParameter are encoded.
     */
    private static Uri.Builder base(String path) {
        return Uri.parse(server_always_https + hosts.get(LineNoticeConfig.getPhase()) + "/notice/v1.0/"
                + LineNoticeConfig.getAppId() + path).buildUpon();
    }

    public static String getNotificationListUrl() {
        return base("/notifications").build().toString();
    }

    public static String getAppInfoUrl() {
        return base("/appinfo").build().toString();
    }

    public static String getNewCountUrl(List<String> categories) {
        // Categories are joined with commas into one parameter; for example, Event and Update give
        // the single categories value Event,Update before encoding.
        return base("/board/newcount").appendQueryParameter("categories", TextUtils.join(",", categories)).build().toString();
    }

    public static String getBoardListUrl(long nextSeq, List<String> categories) {
        return base("/board").appendQueryParameter("nextSeq", String.valueOf(nextSeq))
                .appendQueryParameter("categories", TextUtils.join(",", categories)).build().toString();
    }

    public static String getSendLogUrl(String subCategory, String id) {
        return base("/log/" + subCategory + "/" + id).build().toString();
    }

    public static String getMarketingEventListUrl(String category) {
        return base("/marketing/" + category).build().toString();
    }
}
