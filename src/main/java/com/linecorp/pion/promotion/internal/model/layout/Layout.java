/*
 * Plain data holder grouping the containers, checkbox, image buttons, label and image that make up
 * one screen layout; it has no behaviour of its own.
 */
package com.linecorp.pion.promotion.internal.model.layout;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field.
 */
@Data
public class Layout {

    private Container window;
    private Checkbox showCheckbox;
    private Container root;
    private Container webView;
    private Container header;
    private Container footer;
    private ImageButton backButton;
    private ImageButton closeButton;
    private ImageButton goButton;
    private Label titleLabel;
    private Image titleImage;
}
