/*
 * Reads one page of board documents from the server's JSON into a count, a next sequence number
 * and a list of DocumentContent entries. It fills itself through NoticeJsonParser's parseToModel,
 * which NoticeJsonHandler calls.
 */
package jp.quatenex.common.android.notice.board.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.quatenex.common.android.notice.handler.NoticeJsonParser;

/**
 * {"count":2,"nextSeq":0,"documents":[{"id":..,"title":..,"lgAtcAttr":{..}}, ...]}
 */
public class DocumentList extends NoticeJsonParser<DocumentList> {
    private int count;
    private long nextSeq;
    private final List<DocumentContent> documents = new ArrayList<DocumentContent>();

    public int getCount() {
        return count;
    }

    public long getNextSeq() {
        return nextSeq;
    }

    public List<DocumentContent> getDocuments() {
        return documents;
    }

    @Override
    public DocumentList parseToModel(String json) {
        try {
            // A missing count or nextSeq reads as 0, and a missing documents array leaves the list
            // untouched. Any failure while parsing, including one thrown inside
            // DocumentContent.fromJson, is rethrown as IllegalArgumentException wrapping the
            // cause.
            JSONObject object = new JSONObject(json);
            count = object.optInt("count");
            nextSeq = object.optLong("nextSeq");
            JSONArray array = object.optJSONArray("documents");
            for (int i = 0; array != null && i < array.length(); i++) {
                // Entries are appended without clearing, so parsing a second response on the same
                // instance keeps the first one's documents as well.
                documents.add(DocumentContent.fromJson(array.getJSONObject(i)));
            }
            return this;
        } catch (Throwable e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public JSONObject parseToJson(DocumentList data) {
        // Only the reading direction is done; this always returns null.
        return null;
    }
}
