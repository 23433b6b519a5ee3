/*
 * Carries the settings for showing a promotion web view as an immutable value. It is built through
 * the Lombok builder, and toBuilder allows a changed copy. It is passed between Android components
 * either as a Parcelable or as a Bundle. The Parcel constructor and writeToParcel must keep the
 * same field order, and Android uses CREATOR to rebuild an instance from that stream. toBundle
 * offers a second, key-based form in which null fields are simply left out.
 */
package com.linecorp.pion.promotion.internal.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.linecorp.pion.promotion.internal.network.model.WebViewReq;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Builder(toBuilder = true)
@AllArgsConstructor
@Getter
@EqualsAndHashCode
@ToString
public class WebViewParam implements Parcelable {
    private final WebViewReq webViewReq;

    private final String placement;

    private final String promotionId;

    private final String frameJson;

    private final String frameType;

    private final String templateType;

    private final String defaultLanguage;

    private final String orientation;

    private final String phase;

    private final String language;

    private final Boolean isDerived;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field on one
     * side only would shift every later value into the wrong field.
     */
    protected WebViewParam(final Parcel in) {
        webViewReq = in.readParcelable(WebViewReq.class.getClassLoader());
        placement = in.readString();
        promotionId = in.readString();
        frameJson = in.readString();
        frameType = in.readString();
        templateType = in.readString();
        defaultLanguage = in.readString();
        orientation = in.readString();
        phase = in.readString();
        language = in.readString();
        // isDerived travels as a string so that null, true and false stay distinct: null is
        // written as a null string and comes back as null, while "true" parses back to true.
        final String localIsDerived = in.readString();
        isDerived = localIsDerived != null ? Boolean.parseBoolean(localIsDerived) : null;
    }

    /**
     * Builds a Bundle holding only the non-null fields, so a reader sees a missing key rather than
     * a null value. Note that placement is stored under the key "trigger", not "placement".
     */
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();

        if (this.webViewReq != null) {
            // The request is first wrapped in its own Bundle under "webviewRequest" and then added
            // as "webviewRequestBundle", so a reader must unwrap two levels to reach it.
            final Bundle webviewReqBundle = new Bundle();
            webviewReqBundle.putParcelable("webviewRequest", this.webViewReq);
            bundle.putBundle("webviewRequestBundle", webviewReqBundle);
        }
        if (this.placement != null) {
            bundle.putString("trigger", this.placement);
        }
        if (this.promotionId != null) {
            bundle.putString("promotionId", this.promotionId);
        }
        if (this.frameJson != null) {
            bundle.putString("frameJson", this.frameJson);
        }
        if (this.frameType != null) {
            bundle.putString("frameType", this.frameType);
        }
        if (this.templateType != null) {
            bundle.putString("templateType", this.templateType);
        }
        if (this.defaultLanguage != null) {
            bundle.putString("defaultLanguage", this.defaultLanguage);
        }
        if (this.orientation != null) {
            bundle.putString("orientation", this.orientation);
        }
        if (this.phase != null) {
            bundle.putString("phase", this.phase);
        }
        if (this.language != null) {
            bundle.putString("language", this.language);
        }
        if (this.isDerived != null) {
            bundle.putBoolean("isDerived", this.isDerived);
        }
        return bundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(webViewReq, 0);
        dest.writeString(placement);
        dest.writeString(promotionId);
        dest.writeString(frameJson);
        dest.writeString(frameType);
        dest.writeString(templateType);
        dest.writeString(defaultLanguage);
        dest.writeString(orientation);
        dest.writeString(phase);
        dest.writeString(language);
        dest.writeString(isDerived != null ? Boolean.toString(isDerived) : null);
    }

    public static final Creator<WebViewParam> CREATOR = new Creator<WebViewParam>() {
        @Override
        public WebViewParam createFromParcel(final Parcel in) {
            return new WebViewParam(in);
        }

        @Override
        public WebViewParam[] newArray(final int size) {
            return new WebViewParam[size];
        }
    };
}
