/*
 * Builds one notice from a JSON object of the notifications array, reading field by field with
 * defaults, and exposes it through public fields and matching getters. toString lists the public
 * fields by reflection through ModeToString. fromJson is package-private and is called by
 * NotificationList while parsing.
 */
package jp.quatenex.common.android.notice.notification.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.quatenex.common.android.notice.util.ModeToString;

/**
 * One notice: its type and texts, the open/close window, the button format, and its links.
 */
public class NotificationData {
    public long id;
    public NotificationType type;
    public String title;
    public String body;
    public long open;
    public long close;
    public int format;
    public boolean repeat;
    public String contentUrl;
    public String linkUrl;
    public String marketAppLink;
    /**
     * NotificationUtil.isWhiteListMaintenance checks the current user key against these entries.
     */
    public List<String> whiteList = new ArrayList<String>();

    static NotificationData fromJson(JSONObject json) {
        NotificationData data = new NotificationData();
        data.id = json.optLong("id");
        // An absent type reads as an empty string, which matches no constant and leaves type null.
        String type = json.optString("type");
        for (NotificationType known : NotificationType.values()) {
            // The match is exact, case included: "page" gives page, while "Page" leaves type null.
            if (known.name().equals(type)) {
                data.type = known;
            }
        }
        // Absent text fields become empty strings, and absent numbers and flags become 0 or false,
        // because the opt readers supply those defaults.
        data.title = json.optString("title");
        data.body = json.optString("body");
        data.open = json.optLong("open");
        data.close = json.optLong("close");
        data.format = json.optInt("format");
        data.repeat = json.optBoolean("repeat");
        data.contentUrl = json.optString("contentUrl");
        data.linkUrl = json.optString("linkUrl");
        data.marketAppLink = json.optString("marketAppLink");
        JSONArray whiteList = json.optJSONArray("whiteList");
        for (int i = 0; whiteList != null && i < whiteList.length(); i++) {
            // Each entry is kept as a string, so a number 123 becomes "123". Without an array the
            // list stays empty.
            data.whiteList.add(whiteList.optString(i));
        }
        return data;
    }

    public long getId() {
        return id;
    }

    public NotificationType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public long getOpen() {
        return open;
    }

    public long getClose() {
        return close;
    }

    public int getFormat() {
        return format;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getMarketAppLink() {
        return marketAppLink;
    }

    @Override
    public String toString() {
        return ModeToString.Mode2String(this);
    }
}
