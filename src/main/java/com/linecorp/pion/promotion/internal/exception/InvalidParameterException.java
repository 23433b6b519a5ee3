/*
 * Invalid-parameter error with code -1, whose message prefixes the caller's text.
 */
package com.linecorp.pion.promotion.internal.exception;

public class InvalidParameterException extends PromotionSdkException {
    public InvalidParameterException(String message) {
        super(-1, "Invalid parameter: " + message);
    }
}
