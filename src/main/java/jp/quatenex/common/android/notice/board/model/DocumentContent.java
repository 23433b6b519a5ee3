/*
 * Model of one board document, filled by fromJson and afterwards only read through getters.
 * Missing keys become empty strings, 0 or false. When lgAtcAttr is absent, the nested attribute
 * object still exists but all its fields stay null, so callers need to check those fields for null
 * rather than getLgAtcAttr.
 */
package jp.quatenex.common.android.notice.board.model;

import org.json.JSONObject;

/**
 * One board document with its LG attributes.
 */
public class DocumentContent {
    public static class LgAtcAttr {
        public String noticeCategory;
        public String listDisplayType;
        public String bannerImageUrl1;
        public String bannerImageUrl2;
        public String subText;
        public String linkType;
        public String landingUrl;
    }

    private String id;
    private long revision;
    private long registered;
    private long updated;
    private long open;
    private long close;
    private boolean newBadge;
    private String title;
    private String body;
    private String fmtRegistered;
    /**
     * Created together with the document and never replaced, so getLgAtcAttr never returns null.
     */
    private final LgAtcAttr lgAtcAttr = new LgAtcAttr();

    /**
     * Package-private and returns a new instance on each call. Numeric fields given as non-numeric
     * text also read as 0.
     */
    static DocumentContent fromJson(JSONObject json) {
        DocumentContent document = new DocumentContent();
        document.id = json.optString("id");
        document.revision = json.optLong("revision");
        document.registered = json.optLong("registered");
        document.updated = json.optLong("updated");
        document.open = json.optLong("open");
        document.close = json.optLong("close");
        document.newBadge = json.optBoolean("newBadge");
        document.title = json.optString("title");
        document.body = json.optString("body");
        document.fmtRegistered = json.optString("fmtRegistered");
        // optJSONObject returns null both when the key is missing and when its value is not an
        // object, so in either case the attribute fields stay null.
        JSONObject attr = json.optJSONObject("lgAtcAttr");
        if (attr != null) {
            document.lgAtcAttr.noticeCategory = attr.optString("noticeCategory");
            document.lgAtcAttr.listDisplayType = attr.optString("listDisplayType");
            document.lgAtcAttr.bannerImageUrl1 = attr.optString("bannerImageUrl1");
            document.lgAtcAttr.bannerImageUrl2 = attr.optString("bannerImageUrl2");
            document.lgAtcAttr.subText = attr.optString("subText");
            document.lgAtcAttr.linkType = attr.optString("linkType");
            document.lgAtcAttr.landingUrl = attr.optString("landingUrl");
        }
        return document;
    }

    public String getId() {
        return id;
    }

    public long getRevision() {
        return revision;
    }

    public long getRegistered() {
        return registered;
    }

    public long getUpdated() {
        return updated;
    }

    public long getOpen() {
        return open;
    }

    public long getClose() {
        return close;
    }

    public boolean isNewBadge() {
        return newBadge;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getFmtRegistered() {
        return fmtRegistered;
    }

    public LgAtcAttr getLgAtcAttr() {
        return lgAtcAttr;
    }
}
