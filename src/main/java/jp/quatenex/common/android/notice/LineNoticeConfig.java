package jp.quatenex.common.android.notice;

import android.content.Context;

/**
 * Settings the game gives the notice SDK: its context, the app id and the server phase.
 */
public class LineNoticeConfig {
    private static Context context;
    private static String appId;
    private static String phase;
    private static boolean debug;

    public static void init(Context context, String appId, String phase) {
        LineNoticeConfig.context = context.getApplicationContext();
        LineNoticeConfig.appId = appId;
        LineNoticeConfig.phase = phase;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("LineNoticeConfig is not initialized");
        }
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getPhase() {
        return phase;
    }

    public static boolean isDebug() {
        return debug;
    }
}
