/*
 * Told when a popup notice of a given id and type is shown.
 */
package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.notification.model.NotificationType;

public interface LineNoticeStatListener {
    void onDisplayPopup(long id, NotificationType type);
}
