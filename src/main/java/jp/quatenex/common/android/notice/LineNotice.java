package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.log.SendLogTask;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;

public class LineNotice {
    public static void sendLog(String subCategory, String id, LineNoticeCallback<String> callback) {
        new SendLogTask(subCategory, id, callback).execute();
    }

    public static void getNotices(boolean isRequestToServer, NoticeOption option, LineNoticeCallback<UnifiedNotices> callback) {
        LineNoticeLG.getNotices(isRequestToServer, option, LineNoticeLG.generateDefaultLgCategorys(), callback);
    }
}
