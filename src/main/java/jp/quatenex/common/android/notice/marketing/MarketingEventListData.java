/*
 * Parses the campaign list response into a header and a list of MarketingEventData. It reads
 * count, lastRv and timestamp from the "result" object. Each entry of "notifications" is itself a
 * JSON string, which is fed to a new MarketingEventData parser. Errors are rethrown unwrapped
 * through sneakyThrow.
 */
package jp.quatenex.common.android.notice.marketing;

import java.util.ArrayList;

import jp.quatenex.common.android.notice.commons.StringUtils;
import jp.quatenex.common.android.notice.handler.NoticeJsonParser;
import jp.quatenex.common.android.notice.util.ModeToString;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {
    "result" : {
        "count" : 4,
        "timestamp" : 1397286135000,
        "lastRv" : 0,
        "notifications" : [
            "{\"id\":2,\"revision\":10,\"title\":\"very important birthday\",\"type\":\"banner\",\"format\":\"bitmap\",\"immediately\":true,\"startupOnly\":false,\"repeat\":false,\"status\":\"disable\",\"dpi\":{...},\"exposureTime\":0,\"targets\":[{\"type\":\"today\",\"value\":\"20140411\",\"condition\":\"200\"},{\"type\":\"hour\",\"value\":\"1300-1900\",\"condition\":\"201\"}]}",
            "{\"id\":9,\"revision\":38,\"title\":\"notice event 9 : jp\",\"type\":\"banner\",\"format\":\"bitmap\",\"immediately\":true,\"startupOnly\":true,\"repeat\":true,\"status\":\"enable\",\"dpi\":{...},\"exposureTime\":10,\"targets\":[{\"type\":\"hours\",\"value\":\"16-17\",\"condition\":\"204\"}]}"
        ]
    }
}
 */
/**
 * 캠페인 정보 리스트 엔티티, 마케팅 캠페인 정보 생성해서 보관
 */
public class MarketingEventListData extends NoticeJsonParser<MarketingEventListData> {

    /**
     * Copied from the server and not recomputed, so it can differ from notifications.size() when
     * blank entries are skipped.
     */
    public int count;
    public long lastRv;
    public long timestamp;
    /**
     * Null when the response has no "notifications" array, and an empty list when the array is
     * empty.
     */
    public ArrayList<MarketingEventData> notifications;

    @Override
    public MarketingEventListData parseToModel(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The JSON must contain a "result" object; without one the next read fails and the
            // error is rethrown.
            JSONObject resultObject = jsonObject.optJSONObject("result");

            this.lastRv = resultObject.optLong("lastRv");
            this.count = resultObject.optInt("count");
            this.timestamp = resultObject.optLong("timestamp");
            JSONArray rawNotifications = resultObject.optJSONArray("notifications");
            if (rawNotifications != null) {
                this.notifications = new ArrayList<MarketingEventData>(4);

                for (int i = 0; i < rawNotifications.length(); i++) {
                    // Entries are JSON text inside strings, as in the sample above, so optString
                    // returns the encoded event ready to parse.
                    String str = rawNotifications.optString(i);
                    // Empty or missing entries are skipped rather than added as empty events.
                    if (StringUtils.isNotEmpty(str)) {
                        MarketingEventData data = new MarketingEventData();
                        // A malformed entry throws out of this loop and aborts the whole list
                        // parse.
                        data = data.parseToModel(str);
                        notifications.add(data);
                    }
                }
            }
            return this;
        } catch (Throwable e) {
            // Passes the original exception through without wrapping, as in MarketingEventData.
            throw sneakyThrow(e);
        }
    }

    @Override
    public String toString() {
        return ModeToString.Mode2String(this);
    }

    @Override
    public JSONObject parseToJson(MarketingEventListData data) {
        return null;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
