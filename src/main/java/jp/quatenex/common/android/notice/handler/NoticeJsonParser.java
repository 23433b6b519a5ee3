/*
 * Contract between JSON and a model type T: parseToModel reads a string into T, and parseToJson
 * writes T out as a JSONObject.
 */
package jp.quatenex.common.android.notice.handler;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NoticeJsonParser<T> {
    public abstract T parseToModel(String json);

    public abstract JSONObject parseToJson(T data) throws JSONException;
}
