/*
 * Holds a process-wide orientation setting that starts at -1 and is exposed through a getter only.
 */
package jp.quatenex.common.android.notice.notification;

public class NotificationConfig {
    private static int orientation = -1;

    public static int getOrientation() {
        return orientation;
    }
}
