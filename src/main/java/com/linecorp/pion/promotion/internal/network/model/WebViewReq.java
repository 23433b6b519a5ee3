/*
 * Carries the values for a web view request and makes them Parcelable so Android can pass them
 * between components. writeToParcel and the private Parcel constructor handle the same thirteen
 * fields in the same order. CREATOR is the field Android uses to rebuild instances. Lombok adds
 * accessors, a public all-args constructor, and a builder whose toBuilder starts from an existing
 * instance's values.
 */
package com.linecorp.pion.promotion.internal.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Builder(toBuilder = true)
@AllArgsConstructor
public class WebViewReq implements Parcelable {
    @Getter
    @Setter
    private String trigger;
    @Getter
    @Setter
    private String promotionId;
    @Getter
    @Setter
    private String advertisingId;
    @Getter
    @Setter
    private String language;
    @Getter
    @Setter
    private String osType;
    @Getter
    @Setter
    private String country;
    @Getter
    @Setter
    private Long screenWidth;
    @Getter
    @Setter
    private Long screenHeight;
    @Getter
    @Setter
    private String appId;
    @Getter
    @Setter
    private String userKey;
    @Getter
    @Setter
    private String appVersion;
    @Getter
    @Setter
    private String templateId;
    @Getter
    @Setter
    private Float scale;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering or adding a
     * field on only one side shifts every later value into the wrong field.
     */
    private WebViewReq(Parcel in) {
        trigger = in.readString();
        promotionId = in.readString();
        advertisingId = in.readString();
        language = in.readString();
        osType = in.readString();
        country = in.readString();
        // The boxed Long and Float fields go through readValue and writeValue, so a null written
        // out comes back as null rather than 0.
        screenWidth = (Long) in.readValue(Long.class.getClassLoader());
        screenHeight = (Long) in.readValue(Long.class.getClassLoader());
        appId = in.readString();
        userKey = in.readString();
        appVersion = in.readString();
        templateId = in.readString();
        scale = (Float) in.readValue(Float.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(trigger);
        parcel.writeString(promotionId);
        parcel.writeString(advertisingId);
        parcel.writeString(language);
        parcel.writeString(osType);
        parcel.writeString(country);
        parcel.writeValue(screenWidth);
        parcel.writeValue(screenHeight);
        parcel.writeString(this.appId);
        parcel.writeString(userKey);
        parcel.writeString(appVersion);
        parcel.writeString(templateId);
        parcel.writeValue(scale);
    }

    /**
     * Android looks up this public static field by name to recreate instances; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<WebViewReq> CREATOR = new Creator<WebViewReq>() {
        @Override
        public WebViewReq createFromParcel(Parcel in) {
            return new WebViewReq(in);
        }

        @Override
        public WebViewReq[] newArray(int size) {
            return new WebViewReq[size];
        }
    };

}
