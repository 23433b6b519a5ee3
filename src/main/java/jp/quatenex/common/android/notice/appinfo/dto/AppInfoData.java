/*
 * Parser and model in one object: parseToModel fills this instance's two fields from the app-info
 * JSON and returns the same instance, so parsing again overwrites them.
 */
package jp.quatenex.common.android.notice.appinfo.dto;

import org.json.JSONObject;

import jp.quatenex.common.android.notice.handler.NoticeJsonParser;
import jp.quatenex.common.android.notice.util.ModeToString;

/**
 * {"appVersion":"1.2.0","marketAppLink":"market://..."}
 */
public class AppInfoData extends NoticeJsonParser<AppInfoData> {
    public String appVersion;
    public String marketAppLink;

    @Override
    public AppInfoData parseToModel(String json) {
        // A missing key becomes an empty string, and malformed JSON is rethrown as an
        // IllegalArgumentException.
        try {
            JSONObject object = new JSONObject(json);
            appVersion = object.optString("appVersion");
            marketAppLink = object.optString("marketAppLink");
            return this;
        } catch (Throwable e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public JSONObject parseToJson(AppInfoData data) {
        return null;
    }

    @Override
    public String toString() {
        return ModeToString.Mode2String(this);
    }
}
