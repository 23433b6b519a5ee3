/*
 * Holds styling and layout settings for a promotion frame, built either from a JSON string or
 * through the Lombok builder. The string constructor reads one JSON object and copies each key
 * into the field of the same name, so the JSON keys must match the field names exactly. Numeric
 * settings go through JsonHelper.getInteger, text settings through optString, the flag through
 * optBoolean and the link through optJSONObject. Nothing is checked beyond the JSON syntax itself,
 * and Lombok supplies accessors, equals, hashCode and toString over every field.
 */
package com.linecorp.pion.promotion.internal.model;

import com.linecorp.pion.promotion.internal.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class Frame {

    /**
     * Layout values are Integer rather than int, so an unset value stays null when the frame comes
     * from the builder or the no-arguments constructor, instead of silently meaning zero.
     */
    private Integer backgroundPaddingLeft;
    private Integer backgroundPaddingTop;
    private Integer backgroundPaddingRight;
    private Integer backgroundPaddingBottom;
    /**
     * Color and image fields keep the raw strings as given; no format is enforced, so a value such
     * as "#FFFFFF" or an image reference passes through unchanged.
     */
    private String frameBackgroundColor;
    private Integer backgroundMarginLeft;
    private Integer backgroundMarginTop;
    private Integer backgroundMarginRight;
    private Integer backgroundMarginBottom;
    private String headerBackgroundColor;
    private String backgroundImage;
    private String footerBackgroundImage;
    private String checkboxTextColor;
    private String checkboxCheckedImage;
    private String checkboxUncheckedImage;
    private Integer checkMarginLeft;
    private Integer checkboxImageWidth;
    private Integer checkboxImageHeight;
    private Integer closeMarginRight;
    private Integer closeMarginTop;
    private String closeButtonImage;
    private Integer closeButtonImageWidth;
    private Integer closeButtonImageHeight;
    private String goButtonImage;
    private Integer goMarginRight;
    private Integer goMarginTop;
    private Integer goMarginBottom;
    private Integer goButtonImageWidth;
    private Integer goButtonImageHeight;
    private Integer headerDividerHeight;
    private String headerDividerImage;
    private Integer headerMarginBottom;
    private Integer headerPaddingBottom;
    private Integer headerPaddingTop;
    private Integer footerMarginTop;
    private String titleTextColor;
    private String titleText;
    private String titleImage;
    private Integer titleImageHeight;
    private String backButtonImage;
    private Integer backMarginLeft;
    private String windowBackgroundColor;
    private boolean hideCheckbox;
    private JSONObject goLink;

    /**
     * Throws JSONException when frameString is not a valid JSON object. Each key is read
     * independently of the others, so the order of the assignments below does not affect the
     * result.
     */
    public Frame(String frameString) throws JSONException {
        JSONObject frameJson = new JSONObject(frameString);
        goMarginRight = JsonHelper.getInteger(frameJson, "goMarginRight");
        backgroundPaddingLeft = JsonHelper.getInteger(frameJson, "backgroundPaddingLeft");
        backgroundPaddingTop = JsonHelper.getInteger(frameJson, "backgroundPaddingTop");
        backgroundPaddingRight = JsonHelper.getInteger(frameJson, "backgroundPaddingRight");
        backgroundPaddingBottom = JsonHelper.getInteger(frameJson, "backgroundPaddingBottom");
        // optString returns an empty string for a missing key, so absent text settings become ""
        // rather than null, and callers testing for absence must check for emptiness.
        footerBackgroundImage = frameJson.optString("footerBackgroundImage");
        checkboxTextColor = frameJson.optString("checkboxTextColor");
        frameBackgroundColor = frameJson.optString("frameBackgroundColor");
        checkMarginLeft = JsonHelper.getInteger(frameJson, "checkMarginLeft");
        backgroundImage = frameJson.optString("backgroundImage");
        closeMarginRight = JsonHelper.getInteger(frameJson, "closeMarginRight");
        checkboxCheckedImage = frameJson.optString("checkboxCheckedImage");
        checkboxUncheckedImage = frameJson.optString("checkboxUncheckedImage");
        goButtonImage = frameJson.optString("goButtonImage");
        goMarginTop = JsonHelper.getInteger(frameJson, "goMarginTop");
        closeButtonImage = frameJson.optString("closeButtonImage");
        goMarginBottom = JsonHelper.getInteger(frameJson, "goMarginBottom");
        titleTextColor = frameJson.optString("titleTextColor");
        backButtonImage = frameJson.optString("backButtonImage");
        headerMarginBottom = JsonHelper.getInteger(frameJson, "headerMarginBottom");
        headerPaddingBottom = JsonHelper.getInteger(frameJson, "headerPaddingBottom");
        titleText = frameJson.optString("titleText");
        windowBackgroundColor = frameJson.optString("windowBackgroundColor");
        headerDividerImage = frameJson.optString("headerDividerImage");
        headerBackgroundColor = frameJson.optString("headerBackgroundColor");
        closeMarginTop = JsonHelper.getInteger(frameJson, "closeMarginTop");
        headerPaddingTop = JsonHelper.getInteger(frameJson, "headerPaddingTop");
        backMarginLeft = JsonHelper.getInteger(frameJson, "backMarginLeft");
        titleImage = frameJson.optString("titleImage");
        // optBoolean returns false when the key is missing or cannot be read as a boolean, so the
        // checkbox stays visible unless the JSON explicitly sets this to true.
        hideCheckbox = frameJson.optBoolean("hideCheckbox");
        // optJSONObject returns null when goLink is absent or is not a JSON object, so code using
        // the link must allow for null.
        goLink = frameJson.optJSONObject("goLink");
        backgroundMarginLeft = JsonHelper.getInteger(frameJson, "backgroundMarginLeft");
        backgroundMarginTop = JsonHelper.getInteger(frameJson, "backgroundMarginTop");
        backgroundMarginRight = JsonHelper.getInteger(frameJson, "backgroundMarginRight");
        backgroundMarginBottom = JsonHelper.getInteger(frameJson, "backgroundMarginBottom");
        closeButtonImageWidth = JsonHelper.getInteger(frameJson, "closeButtonImageWidth");
        closeButtonImageHeight = JsonHelper.getInteger(frameJson, "closeButtonImageHeight");
        checkboxImageWidth = JsonHelper.getInteger(frameJson, "checkboxImageWidth");
        checkboxImageHeight = JsonHelper.getInteger(frameJson, "checkboxImageHeight");
        goButtonImageWidth = JsonHelper.getInteger(frameJson, "goButtonImageWidth");
        goButtonImageHeight = JsonHelper.getInteger(frameJson, "goButtonImageHeight");
        footerMarginTop = JsonHelper.getInteger(frameJson, "footerMarginTop");
        titleImageHeight = JsonHelper.getInteger(frameJson, "titleImageHeight");
        headerDividerHeight = JsonHelper.getInteger(frameJson, "headerDividerHeight");
    }

}
