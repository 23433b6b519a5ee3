/*
 * Builds the Board and Poster layouts from a JSON object that must contain both a "BOARD" and a
 * "POSTER" section. Within each section, named sub-objects such as "window", "header" or
 * "closeButton" are applied key by key to the matching component. Each value is checked by
 * validateProperty, based on its key name, before the component's checkAndSetProperty stores it.
 * setCustomConfiguration applies a second JSON object over the existing layouts, so its values
 * override earlier ones. getLayout returns the layout for a frame type.
 */
package com.linecorp.pion.promotion.internal.model;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.linecorp.pion.promotion.Promotion;
import com.linecorp.pion.promotion.exception.ConfigurationException;
import com.linecorp.pion.promotion.internal.model.layout.Checkbox;
import com.linecorp.pion.promotion.internal.model.layout.Container;
import com.linecorp.pion.promotion.internal.model.layout.Image;
import com.linecorp.pion.promotion.internal.model.layout.ImageButton;
import com.linecorp.pion.promotion.internal.model.layout.Label;
import com.linecorp.pion.promotion.internal.model.layout.Layout;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LayoutConfigure {
    private final String tag = "PION_Manager";

    public static final Integer HEADER_HEIGHT = 32;

    private Board board;
    private Poster poster;

    /**
     * Both sections are required; a missing one raises ConfigurationException with the JSON error
     * message. The board is configured before the poster, so a bad poster value throws after the
     * board has already been filled.
     */
    public LayoutConfigure(Context context, JSONObject layout) throws ConfigurationException {
        board = null;
        poster = null;

        // Must come before applyLayoutProperties, which dereferences the layouts it is given.
        initLayouts();

        JSONObject boardLayout;
        JSONObject posterLayout;

        try {
            boardLayout = layout.getJSONObject("BOARD");
            posterLayout = layout.getJSONObject("POSTER");
        } catch (JSONException e) {
            throw new ConfigurationException(e.getMessage());
        }

        applyLayoutProperties(context, board, boardLayout);
        applyLayoutProperties(context, poster, posterLayout);
    }

    private void initLayouts() {
        board = new Board();
        poster = new Poster();
    }

    /**
     * Each key is validated and then set in iteration order, so the first invalid value throws and
     * leaves the keys before it already applied.
     */
    private void applyCheckboxProperties(Context context, Checkbox checkbox, JSONObject json) throws ConfigurationException {
        if (json == null) return;

        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            Object value = json.opt(key);
            if (value != null) {
                validateProperty(context, key, value.toString());
                checkbox.checkAndSetProperty(key, value);
            } else {
                Log.e(tag, key + " is null");
            }
        }
    }

    /**
     * Same steps as the other apply methods, except that a null value is skipped without logging.
     */
    private void applyContainerProperties(Context context, Container container, JSONObject json) throws ConfigurationException {
        if (json == null) return;

        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            Object value = json.opt(key);
            if (value != null) {
                validateProperty(context, key, value.toString());
                container.checkAndSetProperty(key, value);
            }
        }
    }

    private void applyImageProperties(Context context, Image image, JSONObject json) throws ConfigurationException {
        if (json == null) return;

        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            Object value = json.opt(key);
            if (value != null) {
                validateProperty(context, key, value.toString());
                image.checkAndSetProperty(key, value);
            } else {
                Log.e(tag, key + " is null");
            }
        }
    }

    private void applyImageButtonProperties(Context context, ImageButton button, JSONObject json) throws ConfigurationException {
        if (json == null) return;

        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            Object value = json.opt(key);
            if (value != null) {
                validateProperty(context, key, value.toString());
                button.checkAndSetProperty(key, value);
            } else {
                Log.e(tag, key + " is null");
            }
        }
    }

    private void applyLabelProperties(Context context, Label label, JSONObject json) throws ConfigurationException {
        if (json == null) return;

        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            Object value = json.opt(key);
            if (value != null) {
                validateProperty(context, key, value.toString());
                label.checkAndSetProperty(key, value);
            } else {
                Log.e(tag, key + " is null");
            }
        }
    }

    /**
     * Missing components are created first so every apply call has a target. Components that
     * already exist are kept, so a later call merges new values into them. Each sub-object is
     * optional: optJSONObject gives null for an absent key, and the apply methods then return at
     * once.
     */
    private void applyLayoutProperties(Context context, Layout layout, JSONObject json) throws ConfigurationException {

        if (layout.getShowCheckbox() == null) {
            layout.setShowCheckbox(new Checkbox());
        }

        if (layout.getWindow() == null) {
            layout.setWindow(new Container());
        }

        if (layout.getRoot() == null) {
            layout.setRoot(new Container());
        }

        if (layout.getWebView() == null) {
            layout.setWebView(new Container());
        }

        if (layout.getHeader() == null) {
            layout.setHeader(new Container());
        }

        if (layout.getFooter() == null) {
            layout.setFooter(new Container());
        }

        if (layout.getCloseButton() == null) {
            layout.setCloseButton(new ImageButton());
        }

        if (layout.getBackButton() == null) {
            layout.setBackButton(new ImageButton());
        }

        if (layout.getTitleLabel() == null) {
            layout.setTitleLabel(new Label());
        }

        if (layout.getTitleImage() == null) {
            layout.setTitleImage(new Image());
        }

        applyContainerProperties(context, layout.getWindow(), json.optJSONObject("window"));
        applyContainerProperties(context, layout.getRoot(), json.optJSONObject("root"));
        applyContainerProperties(context, layout.getWebView(), json.optJSONObject("webview"));
        applyContainerProperties(context, layout.getHeader(), json.optJSONObject("header"));
        applyImageButtonProperties(context, layout.getCloseButton(), json.optJSONObject("closeButton"));
        applyImageButtonProperties(context, layout.getBackButton(), json.optJSONObject("backButton"));
        applyLabelProperties(context, layout.getTitleLabel(), json.optJSONObject("titleLabel"));
        applyImageProperties(context, layout.getTitleImage(), json.optJSONObject("titleImage"));
        applyContainerProperties(context, layout.getFooter(), json.optJSONObject("footer"));
        applyCheckboxProperties(context, layout.getShowCheckbox(), json.optJSONObject("showCheckbox"));
    }

    /**
     * Rules are chosen by key name in this order, ignoring case except for "text". A key
     * containing "color", such as "backgroundColor", must parse with Color.parseColor, so
     * "#FF0000" passes and "#GG0000" fails. A key containing "image" must name an existing
     * drawable resource, since getIdentifier returns 0 when none is found. "text" and keys
     * containing "style" accept anything. Every other key must be an integer: "320" passes and
     * "12.5" fails. A key such as "imageColor" is checked as a color because the color rule comes
     * first.
     */
    private void validateProperty(Context context, String key, String value) throws ConfigurationException {
        if (key.toLowerCase(Locale.ENGLISH).contains("color")) {
            try {
                Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                throw new ConfigurationException("Unknown Color : " + value);
            }
        } else if (key.toLowerCase(Locale.ENGLISH).contains("image")) {
            if (context.getResources().getIdentifier(value, "drawable", context.getPackageName()) <= 0)
                throw new ConfigurationException("Not found file in drawable directory : " + value);
        } else if (key.equals("text")) {
            // text accepts any value
        } else if (key.toLowerCase(Locale.ENGLISH).contains("style")) {
            // styles are not validated here
        } else {
            try {
                Integer.valueOf(value);
            } catch (NumberFormatException e) {
                throw new ConfigurationException(key + " is not valid number format : " + value);
            }
        }
    }

    /**
     * Every frame type other than POSTER, including null, gets the board layout.
     */
    public Layout getLayout(Promotion.FrameType frameType) {
        if (frameType == Promotion.FrameType.POSTER) {
            return poster;
        }

        return board;
    }

    /**
     * Needs the same two sections as the constructor. Layouts are re-created only if one is
     * missing; otherwise the new values are written over the current ones.
     */
    public void setCustomConfiguration(Context context, JSONObject layout) throws ConfigurationException {
        JSONObject boardLayout;
        JSONObject posterLayout;

        try {
            boardLayout = layout.getJSONObject("BOARD");
            posterLayout = layout.getJSONObject("POSTER");
        } catch (JSONException e) {
            throw new ConfigurationException(e.getMessage());
        }

        if (board == null || poster == null) {
            initLayouts();
        }

        applyLayoutProperties(context, board, boardLayout);
        applyLayoutProperties(context, poster, posterLayout);
    }
}
