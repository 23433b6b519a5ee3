/*
 * Fetches notices and board data from the notice service; each call runs as a NoticeAsyncTask
 * whose result reaches its callback on the main thread. getNotices combines three requests
 * (notification list, board new count and app info) into one UnifiedNotices, then filters its
 * notifications by the option's types. Screen fetches also keep the unfiltered result and the
 * option in static fields. Later non-server calls reuse those fields as a cache, and
 * refreshNotices replays the saved option. Screen fetches also rebuild the shared last notice list
 * of unread notices.
 */
package jp.quatenex.common.android.notice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.api.LineNoticeGetter;
import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.bo.NoticeAsyncTask;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.board.model.DocumentList;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.handler.NoticeJsonParser;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.notification.control.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationList;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;

/**
 * Notices and the in-game notice board, by LG category.
 */
public class LineNoticeLG {
    /**
     * Unfiltered result of the last screen fetch whose notification list loaded. Any getNotices
     * call with isRequestToServer false returns it, filtered again by that call's own option,
     * without using the network.
     */
    private static UnifiedNotices lastNotices;
    /**
     * Option of that same fetch, replayed by refreshNotices; it is null until the first such
     * fetch, and until then refreshNotices does nothing.
     */
    private static NoticeOption lastOption;

    /**
     * Returns a new mutable list on each call, so a caller can change it without affecting other
     * callers.
     */
    public static ArrayList<String> generateDefaultLgCategorys() {
        return new ArrayList<String>(Arrays.asList("Event", "Important", "Campaign", "Update", "Maintenance", "Others"));
    }

    /**
     * Blocks on the network, so it is only called from getApiResult inside a background task.
     */
    private static <T> NoticeApiResultPack<T> fetch(String url, NoticeJsonParser<T> parser) {
        LineNoticeGetter<T> getter = new LineNoticeGetter<T>();
        getter.setJsonHandler(new NoticeJsonHandler<T>(parser));
        return getter.getData(url);
    }

    public static void getNotices(boolean isRequestToServer, NoticeOption option, List<String> categories,
            LineNoticeCallback<UnifiedNotices> callback) {
        // Public variant; it never updates the cache, the saved option or the last notice list.
        getNotices(isRequestToServer, option, categories, false, callback);
    }

    /** A fetch for the notice screen (forScreen) also sets the notices it shows and what its refresh asks for. */
    static void getNotices(final boolean isRequestToServer, final NoticeOption option, final List<String> categories,
            final boolean forScreen, final LineNoticeCallback<UnifiedNotices> callback) {
        new NoticeAsyncTask<UnifiedNotices>(callback) {
            private UnifiedNotices fetched;

            @Override
            protected NoticeCallbackResult<UnifiedNotices> preApiExecute() {
                try {
                    // Called only for its exception: an uninitialized LineNoticeConfig becomes an
                    // ILLEGAL_PARAMETER result instead of a crash on the background thread.
                    LineNoticeConfig.getContext();
                } catch (Exception e) {
                    return new NoticeCallbackResult<UnifiedNotices>(
                            new NoticeException(NoticeException.Type.ILLEGAL_PARAMETER, "context is null"));
                }
                if (option == null) {
                    return new NoticeCallbackResult<UnifiedNotices>(
                            new NoticeException(NoticeException.Type.ILLEGAL_PARAMETER, "option is null"));
                }
                // The cache is read once into a local variable and is filtered by this call's
                // option, not by the option it was fetched with.
                UnifiedNotices cached = lastNotices;
                if (!isRequestToServer && cached != null) {
                    return new NoticeCallbackResult<UnifiedNotices>(ofTypes(cached, option));
                }
                // null means the task goes on to getApiResult; any non-null result ends the task
                // with that result.
                return null;
            }

            @Override
            protected NoticeApiResultPack<UnifiedNotices> getApiResult() {
                UnifiedNotices notices = new UnifiedNotices();
                // The three requests run one after another, and each failure is recorded in its
                // own result and error fields, so one failing part does not fail the whole result;
                // the returned pack never carries an exception.
                NoticeApiResultPack<NotificationList> list = fetch(ApiHelper.getNotificationListUrl(), new NotificationList());
                notices.notificationResult = list.getException() == null;
                notices.notificationError = list.getException();
                // A failed list is replaced by an empty NotificationList so that ofTypes can
                // iterate it. newCount and appInfo are kept as returned, so they are null when
                // their request failed.
                notices.notifications = notices.notificationResult ? list.getData() : new NotificationList();
                NoticeApiResultPack<BoardNewCount> count = fetch(ApiHelper.getNewCountUrl(categories), new BoardNewCount());
                notices.newCountResult = count.getException() == null;
                notices.newCountError = count.getException();
                notices.newCount = count.getData();
                NoticeApiResultPack<AppInfoData> appInfo = fetch(ApiHelper.getAppInfoUrl(), new AppInfoData());
                notices.appInfoResult = appInfo.getException() == null;
                notices.appInfoError = appInfo.getException();
                notices.appInfo = appInfo.getData();

                // Kept unfiltered for postExecute, which caches it; the callback gets only the
                // filtered copy.
                fetched = notices;
                return new NoticeApiResultPack<UnifiedNotices>(ofTypes(notices, option), null);
            }

            @Override
            protected void postExecute(NoticeCallbackResult<UnifiedNotices> result) {
                // Only screen fetches whose notification list loaded change the shared state. A
                // cache hit or a parameter error leaves fetched null, and a failed list leaves the
                // previous cache, option and list in place.
                if (!forScreen || fetched == null || !fetched.notificationResult) {
                    return;
                }
                lastNotices = fetched;
                lastOption = option;
                // The shared list is cleared and refilled from the filtered result, keeping only
                // notices whose id the NotificationPrefDBHelper store has not marked as read; for
                // example, with notices A, B and C where B is read, the list becomes A, C.
                NotificationDataManager.getLastNoticeList().clear();
                NotificationPrefDBHelper store = new NotificationPrefDBHelper(LineNoticeConfig.getContext());
                for (NotificationData notice : result.getData().notifications.notifications) {
                    if (!store.isReadNotice(notice.getId())) {
                        NotificationDataManager.getLastNoticeList().add(notice);
                    }
                }
            }
        }.execute();
    }

    /** Fetches the last asked notices again, for the notice screen. */
    public static void refreshNotices() {
        // Replays the request with isRequestToServer true, so the cache is bypassed, using the
        // default categories and no callback.
        if (lastOption != null) {
            getNotices(true, lastOption, generateDefaultLgCategorys(), true, null);
        }
    }

    /**
     * Builds a new UnifiedNotices that shares the input's status, error, newCount and appInfo
     * values but holds only notifications whose type is in option.notificationTypes; the input is
     * not changed. For example, with types {banner2}, a list holding one banner2 notice and one
     * notice of another type keeps just the banner2 notice.
     */
    private static UnifiedNotices ofTypes(UnifiedNotices notices, NoticeOption option) {
        UnifiedNotices kept = new UnifiedNotices();
        kept.notificationResult = notices.notificationResult;
        kept.notificationError = notices.notificationError;
        kept.newCountResult = notices.newCountResult;
        kept.newCountError = notices.newCountError;
        kept.newCount = notices.newCount;
        kept.appInfoResult = notices.appInfoResult;
        kept.appInfoError = notices.appInfoError;
        kept.appInfo = notices.appInfo;
        kept.notifications = new NotificationList();
        for (NotificationData data : notices.notifications.notifications) {
            if (option.notificationTypes.contains(data.getType())) {
                kept.notifications.notifications.add(data);
            }
        }
        return kept;
    }

    /**
     * Loads one board page starting at nextSeq for the given categories. There is no preApiExecute
     * here, so no context or argument check runs before the request.
     */
    public static void getBoardList(final long nextSeq, final ArrayList<String> categories, LineNoticeCallback<DocumentList> callback) {
        new NoticeAsyncTask<DocumentList>(callback) {
            @Override
            protected NoticeApiResultPack<DocumentList> getApiResult() {
                return fetch(ApiHelper.getBoardListUrl(nextSeq, categories), new DocumentList());
            }
        }.execute();
    }

    /**
     * Makes the same new-count request that getNotices makes, but on its own and without caching.
     */
    public static void getBoardNewCount(final ArrayList<String> categories, LineNoticeCallback<BoardNewCount> callback) {
        new NoticeAsyncTask<BoardNewCount>(callback) {
            @Override
            protected NoticeApiResultPack<BoardNewCount> getApiResult() {
                return fetch(ApiHelper.getNewCountUrl(categories), new BoardNewCount());
            }
        }.execute();
    }
}
