/*
 * Fixed callback errors, each pairing a negative code with a message. The -1 invalid-parameters
 * code is the same one that InvalidParameterException uses.
 */
package com.linecorp.pion.promotion.internal.callback;

public enum PromotionCallbackError {
    STATUS_ERROR_INVALID_PARAMETERS(-1, "Invalid parameters."),
    STATUS_ERROR_UI_CONFIGURATION_FAILED(-10, "UI configuration failed.");

    public final int CODE;
    public final String MESSAGE;

    PromotionCallbackError(int code, String message) {
        this.CODE = code;
        this.MESSAGE = message;
    }
}
