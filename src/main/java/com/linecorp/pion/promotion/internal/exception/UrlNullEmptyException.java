/*
 * Error with the fixed code -9 for a null or empty URL.
 */
package com.linecorp.pion.promotion.internal.exception;

public class UrlNullEmptyException extends PromotionSdkException {
    public UrlNullEmptyException() {
        super(-9, "Url is null or empty.");
    }
}
