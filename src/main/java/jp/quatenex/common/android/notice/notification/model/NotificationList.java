/*
 * Parses the notifications response into a list of NotificationData under NoticeJsonParser's
 * contract; only the reading direction is implemented.
 */
package jp.quatenex.common.android.notice.notification.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.quatenex.common.android.notice.handler.NoticeJsonParser;
import jp.quatenex.common.android.notice.util.ModeToString;

/**
 * {"notifications":[{"id":1,"type":"page","title":..,"body":..,"open":..,"close":..,"format":2,"repeat":false,
 * "contentUrl":..,"linkUrl":..,"marketAppLink":..,"whiteList":[userKey, ...]}, ...]}
 */
public class NotificationList extends NoticeJsonParser<NotificationList> {
    public ArrayList<NotificationData> notifications = new ArrayList<NotificationData>();

    @Override
    public NotificationList parseToModel(String json) {
        try {
            // Unlike DocumentList's optional documents array, notifications is required here: a
            // body without it throws, and that is rethrown as IllegalArgumentException like any
            // other parse error.
            JSONArray array = new JSONObject(json).getJSONArray("notifications");
            for (int i = 0; i < array.length(); i++) {
                // Entries are appended, so a second parse on the same instance keeps the earlier
                // ones.
                notifications.add(NotificationData.fromJson(array.getJSONObject(i)));
            }
            return this;
        } catch (Throwable e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public JSONObject parseToJson(NotificationList data) {
        // Returns null; nothing is serialized.
        return null;
    }

    @Override
    public String toString() {
        return ModeToString.Mode2String(this);
    }
}
