/*
 * Parses the board new-count JSON into a total and per-category counts, returning this instance as
 * the model. Missing numbers read as 0, and a missing lgNewCount array leaves the list empty.
 * Malformed input is rethrown as an IllegalArgumentException.
 */
package jp.quatenex.common.android.notice.board.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.quatenex.common.android.notice.handler.NoticeJsonParser;
import jp.quatenex.common.android.notice.util.ModeToString;

/**
 * {"newCount":3,"lgNewCount":[{"categoryCode":"Event","newCount":2}, ...]}
 */
public class BoardNewCount extends NoticeJsonParser<BoardNewCount> {
    public static class LgNewCountData {
        public String categoryCode;
        public int newCount;
    }

    private int newCount;
    /**
     * The list is final and only appended to, so parsing the same instance twice adds the
     * categories again.
     */
    private final List<LgNewCountData> lgNewCount = new ArrayList<LgNewCountData>();

    public int getNewCount() {
        return newCount;
    }

    public List<LgNewCountData> getLgNewCount() {
        return lgNewCount;
    }

    @Override
    public BoardNewCount parseToModel(String json) {
        try {
            JSONObject object = new JSONObject(json);
            newCount = object.optInt("newCount");
            JSONArray categories = object.optJSONArray("lgNewCount");
            // The null check in the loop condition covers an absent array. An element that is not
            // an object makes getJSONObject throw, which fails the whole parse after newCount and
            // the earlier entries are already set.
            for (int i = 0; categories != null && i < categories.length(); i++) {
                LgNewCountData data = new LgNewCountData();
                data.categoryCode = categories.getJSONObject(i).optString("categoryCode");
                data.newCount = categories.getJSONObject(i).optInt("newCount");
                lgNewCount.add(data);
            }
            return this;
        } catch (Throwable e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public JSONObject parseToJson(BoardNewCount data) {
        return null;
    }

    @Override
    public String toString() {
        return ModeToString.Mode2String(this);
    }
}
