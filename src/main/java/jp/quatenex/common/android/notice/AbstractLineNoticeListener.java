/*
 * Base class for the listener set in LineNoticeConfig; every hook is empty, so a subclass
 * overrides only the events it needs.
 */
package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.notification.model.NotificationData;

public abstract class AbstractLineNoticeListener {
    public void onFinishShowNotifications() {
    }

    public void onMoveTaskToBack() {
    }

    public void onShowBanner(NotificationData data) {
    }

    public void onReceiveAppLink(String url) {
    }
}
