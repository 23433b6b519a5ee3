package jp.quatenex.common.android.notice.notification;

import android.app.Activity;

import jp.quatenex.common.android.notice.LineNoticeLG;

/**
 * The notice screen's state: whether it is showing, its activity, and the refresh of its notices.
 */
public class NotificationManager {
    private static boolean running;
    private static Activity notificationInstance;

    public static void setRunning(boolean isRunning) {
        running = isRunning;
    }

    public static boolean isRunning() {
        return running;
    }

    public static void setNotificationInstance(Activity activity) {
        notificationInstance = activity;
    }

    public static Activity getNotificationInstance() {
        return notificationInstance;
    }

    public static void syncNoticeWithServer() {
        LineNoticeLG.refreshNotices();
    }
}
