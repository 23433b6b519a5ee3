/*
 * Unchecked base exception for SDK errors, carrying an integer code beside the message. The
 * constructor always sets the code, so getCode never returns null.
 */
package com.linecorp.pion.promotion.internal.exception;

public class PromotionSdkException extends RuntimeException {
    private final Integer code;

    public PromotionSdkException(int code, String message) {
        super(message);
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
