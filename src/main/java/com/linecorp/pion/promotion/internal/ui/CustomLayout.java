/*
 * Shared contract for setting a border and rounded corners on a container.
 */
package com.linecorp.pion.promotion.internal.ui;

public interface CustomLayout {
    void setBorder(String color, int width);
    void setCornerRadius(int cornerRadius);
}
