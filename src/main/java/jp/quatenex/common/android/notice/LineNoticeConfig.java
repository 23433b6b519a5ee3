/*
 * Static settings shared by the notice code, set through init and the setters and read across the
 * package. Nothing resets them, so a later init or setter call simply replaces the earlier value.
 */
package jp.quatenex.common.android.notice;

import android.content.Context;

/**
 * Settings the game gives the notice SDK: its context, the app id, the server phase and the user's key
 * (matched against a maintenance notice's white list), and the listeners that hear the notice screen.
 */
public class LineNoticeConfig {
    private static Context context;
    private static String appId;
    private static String phase;
    private static String userKey;
    private static boolean debug;
    private static boolean sendStatisticEnable;
    private static AbstractLineNoticeListener listener;
    private static LineNoticeStatListener statListener;

    public static void init(Context context, String appId, String phase, String userKey) {
        // Only the application context is kept, so the static field does not hold an activity; a
        // null context throws a NullPointerException here.
        LineNoticeConfig.context = context.getApplicationContext();
        LineNoticeConfig.appId = appId;
        LineNoticeConfig.phase = phase;
        LineNoticeConfig.userKey = userKey;
    }

    public static void setListener(AbstractLineNoticeListener listener) {
        LineNoticeConfig.listener = listener;
    }

    public static AbstractLineNoticeListener getListener() {
        return listener;
    }

    public static void setSendStatisticEnable(boolean enable) {
        sendStatisticEnable = enable;
    }

    public static boolean getSendStatisitcEnable() {
        return sendStatisticEnable;
    }

    public static void setLineNoticeStatListener(LineNoticeStatListener listener) {
        statListener = listener;
    }

    public static LineNoticeStatListener getLineNoticeStatListener() {
        return statListener;
    }

    public static String getUserKey() {
        return userKey;
    }

    public static Context getContext() {
        // Throwing rather than returning null lets LineNoticeLG's preApiExecute detect a missing
        // init by catching the exception.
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
