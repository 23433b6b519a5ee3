/*
 * Wrapper with code -99 whose message embeds the cause's toString.
 */
package com.linecorp.pion.promotion.internal.exception;

public class UnknownException extends PromotionSdkException {
    public UnknownException(Exception cause) {
        super(-99, "Unknown error: " + cause);
    }
}
