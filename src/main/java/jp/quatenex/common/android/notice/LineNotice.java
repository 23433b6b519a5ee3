/*
 * Game-facing entry points for sending a log through SendLogTask and for fetching notices.
 * getNotices runs the screen variant of LineNoticeLG.getNotices with the default categories. On
 * success it first shows the notices, and only then passes the result to the caller's callback, if
 * one was given.
 */
package jp.quatenex.common.android.notice;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import jp.quatenex.common.android.notice.log.SendLogTask;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.notification.NoticeNotificationActivity;
import jp.quatenex.common.android.notice.notification.NotificationManager;
import jp.quatenex.common.android.notice.notification.control.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;

public class LineNotice {
    public static void sendLog(String subCategory, String id, LineNoticeCallback<String> callback) {
        new SendLogTask(subCategory, id, callback).execute();
    }

    public static void getNotices(boolean isRequestToServer, NoticeOption option, final LineNoticeCallback<UnifiedNotices> callback) {
        LineNoticeLG.getNotices(isRequestToServer, option, LineNoticeLG.generateDefaultLgCategorys(), true,
                new LineNoticeCallback<UnifiedNotices>() {
                    @Override
                    public void onResult(boolean isSuccess, NoticeCallbackResult<UnifiedNotices> result) {
                        if (isSuccess) {
                            // The last notice list is already filled at this point, because
                            // NoticeAsyncTask runs postExecute, which refills that list, before it
                            // calls this callback.
                            showNotices();
                        }
                        if (callback != null) {
                            callback.onResult(isSuccess, result);
                        }
                    }
                });
    }

    /** Hands the banners to the game and opens the notice screen for the notices left to show. */
    private static void showNotices() {
        List<NotificationData> notices = NotificationDataManager.getLastNoticeList();
        AbstractLineNoticeListener listener = LineNoticeConfig.getListener();
        for (NotificationData notice : notices) {
            // Only banner2 notices go to the listener's onShowBanner, and only when a listener is
            // set; these notices are not removed from the list.
            if (notice.getType() == NotificationType.banner2 && listener != null) {
                listener.onShowBanner(notice);
            }
        }
        // The screen opens only when at least one unread notice is listed and NotificationManager
        // reports that it is not running. FLAG_ACTIVITY_NEW_TASK is required because
        // LineNoticeConfig holds the application context, not an activity.
        if (!notices.isEmpty() && !NotificationManager.isRunning()) {
            Context context = LineNoticeConfig.getContext();
            context.startActivity(new Intent(context, NoticeNotificationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
