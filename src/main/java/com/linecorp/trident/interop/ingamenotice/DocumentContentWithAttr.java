/*
 * Holds one notice document flattened for native code: the document's own fields plus the strings
 * read from its attribute object. TridentInGameNoticeDocumentDelegateProxy builds each instance
 * through the package-private all-argument constructor and passes a list of them to
 * nativeDocumentListCallback. The no-argument constructor and the public setters also let an
 * instance be filled one field at a time. Accessors store and return values as given, with no
 * checks.
 */
package com.linecorp.trident.interop.ingamenotice;

public class DocumentContentWithAttr {
    /**
     * Leaves every string null, every long 0 and newBadge false until the setters fill them in.
     */
    DocumentContentWithAttr() {}

    /**
     * Arguments are assigned by position, so their order must match the call in the document
     * proxy. That call passes the document body as content and the attribute's noticeCategory as
     * documentCategory.
     */
    DocumentContentWithAttr(final String documentId,
            final long revision,
            final long registered,
            final long updated,
            final long open,
            final long close,
            final boolean newBadge,
            final String title,
            final String content,
            final String fmtRegistered,
            final String documentCategory,
            final String listDisplayType,
            final String bannerImageUrl1,
            final String bannerImageUrl2,
            final String subText,
            final String linkType,
            final String landingUrl) {

        this.documentId = documentId;
        this.revision = revision;
        this.registered = registered;
        this.updated = updated;
        this.open = open;
        this.close = close;
        this.newBadge = newBadge;
        this.title = title;
        this.content = content;
        this.fmtRegistered = fmtRegistered;
        this.documentCategory = documentCategory;
        this.listDisplayType = listDisplayType;
        this.bannerImageUrl1 = bannerImageUrl1;
        this.bannerImageUrl2 = bannerImageUrl2;
        this.subText = subText;
        this.linkType = linkType;
        this.landingUrl = landingUrl;
    }

    /**
     * Each long below is copied unchanged from the matching getter of the library document; this
     * class does not interpret their units.
     */
    private String documentId;
    private long revision;
    private long registered;
    private long updated;
    private long open;
    private long close;
    private boolean newBadge;
    private String title;
    private String content;
    /**
     * Holds the library's preformatted registration text next to the raw registered value.
     */
    private String fmtRegistered;

    /**
     * These seven strings come from the document's attribute object. documentCategory stays a raw
     * string here, unlike the new-count categories, which the other proxy also maps to an int.
     */
    private String documentCategory;
    private String listDisplayType;
    private String bannerImageUrl1;
    private String bannerImageUrl2;
    private String subText;
    private String linkType;
    private String landingUrl;

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String mDocumentId) {
        this.documentId = mDocumentId;
    }

    public long getRevision() {
        return revision;
    }

    public void setRevision(long mRevision) {
        this.revision = mRevision;
    }

    public long getRegistered() {
        return registered;
    }

    public void setRegistered(long mRegistered) {
        this.registered = mRegistered;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long mUpdated) {
        this.updated = mUpdated;
    }

    public long getOpen() {
        return open;
    }

    public void setOpen(long mOpen) {
        this.open = mOpen;
    }

    public long getClose() {
        return close;
    }

    public void setClose(long mClose) {
        this.close = mClose;
    }

    /**
     * Returns a boxed Boolean even though the field is a primitive, so the value is autoboxed on
     * every read.
     */
    public Boolean getNewBadge() {
        return newBadge;
    }

    /**
     * The argument is unboxed into the primitive field, so a null argument throws
     * NullPointerException.
     */
    public void setNewBadge(Boolean mNewBadge) {
        this.newBadge = mNewBadge;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String mSubject) {
        this.title = mSubject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String mBody) {
        this.content = mBody;
    }

    public String getFmtRegistered() {
        return fmtRegistered;
    }

    public void setFmtRegistered(String mFmtRegistered) {
        this.fmtRegistered = mFmtRegistered;
    }

    public String getDocumentCategory() {
        return documentCategory;
    }

    public void setDocumentCategory(String mNoticeCategory) {
        this.documentCategory = mNoticeCategory;
    }

    public String getListDisplayType() {
        return listDisplayType;
    }

    public void setListDisplayType(String mListDisplayType) {
        this.listDisplayType = mListDisplayType;
    }

    public String getBannerImageUrl1() {
        return bannerImageUrl1;
    }

    public void setBannerImageUrl1(String mBannerImageUrl1) {
        this.bannerImageUrl1 = mBannerImageUrl1;
    }

    public String getBannerImageUrl2() {
        return bannerImageUrl2;
    }

    public void setBannerImageUrl2(String mBannerImageUrl2) {
        this.bannerImageUrl2 = mBannerImageUrl2;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String mSubText) {
        this.subText = mSubText;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String mLinkType) {
        this.linkType = mLinkType;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String mLandingUrl) {
        this.landingUrl = mLandingUrl;
    }
}
