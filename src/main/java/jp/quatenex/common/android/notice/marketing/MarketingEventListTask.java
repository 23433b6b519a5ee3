/*
 * Fetches the marketing event list for one category. It parses the list with a
 * MarketingEventListData model and hands the parsed data to NotificationUtil.filterMarketingEvent
 * before the base task receives the pack.
 */
package jp.quatenex.common.android.notice.marketing;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.api.LineNoticeGetter;
import jp.quatenex.common.android.notice.bo.NoticeAsyncTask;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.notification.util.NotificationUtil;

public class MarketingEventListTask extends NoticeAsyncTask<MarketingEventListData> {

    private String category;

    public MarketingEventListTask(String category, LineNoticeCallback<MarketingEventListData> callback) {
        super(callback);
        this.category = category;
    }

    @Override
    protected NoticeApiResultPack<MarketingEventListData> getApiResult() {
        LineNoticeGetter<MarketingEventListData> getter = new LineNoticeGetter<MarketingEventListData>();
        MarketingEventListData modelObject = new MarketingEventListData();
        // The handler is given a model instance, whose parseToModel fills and returns that same
        // object.
        NoticeJsonHandler<MarketingEventListData> handler = new NoticeJsonHandler<MarketingEventListData>(modelObject);
        getter.setJsonHandler(handler);

        NoticeApiResultPack<MarketingEventListData> pack = getter.getData(ApiHelper.getMarketingEventListUrl(category));
        // Filtering runs only when both the pack and its parsed data exist; otherwise the pack is
        // returned untouched.
        if (pack != null) {
            if (pack.getData() != null) {
                // The list object is passed in place and the return value is unused, so any effect
                // happens on the data held by the pack.
                NotificationUtil.filterMarketingEvent(pack.getData());
            }
        }
        return pack;
    }
}
