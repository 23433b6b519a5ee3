/*
 * Error with code -11 that uses the caller's message unchanged.
 */
package com.linecorp.pion.promotion.internal.exception;

public class RequestParameterNullException extends PromotionSdkException {
    public RequestParameterNullException(String message) {
        super(-11, message);
    }
}
