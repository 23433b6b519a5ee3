package jp.quatenex.common.android.notice.notification.model;

import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.util.ModeToString;

/**
 * The three parts of a notice fetch, each with its own result: the notices, the board's new count, the app info.
 */
public class UnifiedNotices {
    public boolean notificationResult;
    public boolean newCountResult;
    public boolean appInfoResult;
    public NoticeException notificationError;
    public NoticeException newCountError;
    public NoticeException appInfoError;
    public NotificationList notifications;
    public BoardNewCount newCount;
    public AppInfoData appInfo;

    @Override
    public String toString() {
        return ModeToString.Mode2String(this);
    }
}
