/*
 * Collects the notification types a caller wants shown. addShowingType only appends, so duplicates
 * stay, and the public list can also be changed directly.
 */
package jp.quatenex.common.android.notice.model;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.notification.model.NotificationType;

public class NoticeOption {
    public List<NotificationType> notificationTypes = new ArrayList<NotificationType>();

    public void addShowingType(NotificationType type) {
        notificationTypes.add(type);
    }
}
