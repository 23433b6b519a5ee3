package jp.quatenex.common.android.notice.notification.control;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.notification.model.NotificationData;

/**
 * The notices of the last fetch that are still to be shown.
 */
public class NotificationDataManager {
    private static final List<NotificationData> lastNoticeList = new ArrayList<NotificationData>();

    public static List<NotificationData> getLastNoticeList() {
        return lastNoticeList;
    }
}
