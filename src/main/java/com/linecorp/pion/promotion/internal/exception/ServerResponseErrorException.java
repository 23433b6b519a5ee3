/*
 * Server response error with code -7 and the caller's message.
 */
package com.linecorp.pion.promotion.internal.exception;

public class ServerResponseErrorException extends PromotionSdkException {
    public ServerResponseErrorException(String message) {
        super(-7, message);
    }
}
