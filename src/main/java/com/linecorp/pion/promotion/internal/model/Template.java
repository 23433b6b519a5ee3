/*
 * A promotion template that can be built from a JSON string or from explicit values, and can be
 * passed between Android components as a Parcelable. Besides the generated builder, it has
 * hand-written getters and setters, and Lombok provides equality and toString over all fields.
 * Parcel writing and reading form a pair: writeToParcel and the private Parcel constructor must
 * handle the fields in the same order.
 */
package com.linecorp.pion.promotion.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Builder
@EqualsAndHashCode
@ToString
public class Template implements Parcelable {

    private String promotionId;
    private String channel;
    private boolean allowCache;
    private String type;
    private String defaultLanguage;
    private String frameJson;
    private String frameType;

    public Template() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, with frameJson before
     * defaultLanguage; changing only one side would load values into the wrong fields.
     */
    private Template(Parcel in) {
        promotionId = in.readString();
        channel = in.readString();
        // writeToParcel stores the boolean as one byte, so any nonzero byte reads back as true.
        allowCache = in.readByte() != 0;
        type = in.readString();
        frameJson = in.readString();
        defaultLanguage = in.readString();
        frameType = in.readString();
    }

    /**
     * Only promotionId is required: getString throws JSONException when the key is missing. Every
     * other key falls back to a default through the opt methods.
     */
    public Template(String json) throws JSONException {
        JSONObject template = new JSONObject(json);
        this.promotionId = template.getString("promotionId");
        // optString gives an empty string for a missing key, so with JSON such as
        // {"promotionId":"p1"} the fields channel, type, defaultLanguage, frameJson and frameType
        // all become "" and allowCache becomes false.
        this.channel = template.optString("channel");
        this.allowCache = template.optBoolean("allowCache");
        this.type = template.optString("type");
        this.defaultLanguage = template.optString("defaultLanguage");
        // The JSON key is "frame", not "frameJson".
        this.frameJson = template.optString("frame");
        this.frameType = template.optString("frameType");
    }

    public Template(String promotionId,
                    String channel,
                    boolean allowCache,
                    String type,
                    String defaultLanguage,
                    String frameJson,
                    String frameType) {
        this.promotionId = promotionId;
        this.channel = channel;
        this.allowCache = allowCache;
        this.type = type;
        this.defaultLanguage = defaultLanguage;
        this.frameJson = frameJson;
        this.frameType = frameType;
    }

    @Override
    public int describeContents() {
        // Zero means no special objects, such as file descriptors, are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here must match the read order in the Parcel constructor.
        parcel.writeString(promotionId);
        parcel.writeString(channel);
        parcel.writeByte((byte) (allowCache ? 1 : 0));
        parcel.writeString(type);
        parcel.writeString(frameJson);
        parcel.writeString(defaultLanguage);
        parcel.writeString(frameType);
    }

    /**
     * Android uses this static CREATOR field to rebuild Template instances, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel in) {
            return new Template(in);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isAllowCache() {
        return allowCache;
    }

    public void setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public String getFrameJson() {
        return frameJson;
    }

    public void setFrameJson(String frameJson) {
        this.frameJson = frameJson;
    }

    public String getFrameType() {
        return frameType;
    }

    public void setFrameType(String frameType) {
        this.frameType = frameType;
    }
}
