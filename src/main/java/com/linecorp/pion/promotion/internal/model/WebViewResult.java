/*
 * Holds the result reported back from a promotion web view: its placement, its promotion id and
 * the isHide flag. It travels as a Parcelable that Android rebuilds through CREATOR.
 */
package com.linecorp.pion.promotion.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Builder
@AllArgsConstructor
@Getter
@EqualsAndHashCode
@ToString
public class WebViewResult implements Parcelable {
    private final String placement;

    private final String promotionId;

    private final Boolean isHide;

    /**
     * Reads in the same order that writeToParcel writes. isHide is carried as a string so that a
     * null flag comes back as null instead of false.
     */
    protected WebViewResult(final Parcel in) {
        placement = in.readString();
        promotionId = in.readString();
        final String localIsHide = in.readString();
        isHide = localIsHide != null ? Boolean.parseBoolean(localIsHide) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(placement);
        dest.writeString(promotionId);
        dest.writeString(isHide != null ? Boolean.toString(isHide) : null);
    }

    public static final Creator<WebViewResult> CREATOR = new Creator<WebViewResult>() {
        @Override
        public WebViewResult createFromParcel(final Parcel in) {
            return new WebViewResult(in);
        }

        @Override
        public WebViewResult[] newArray(final int size) {
            return new WebViewResult[size];
        }
    };
}
