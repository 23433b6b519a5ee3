/*
 * Promotion server error with the fixed code -4.
 */
package com.linecorp.pion.promotion.internal.exception;

public class PromotionServerErrorException extends PromotionSdkException {
    public PromotionServerErrorException() {
        super(-4, "Promotion server error.");
    }
}
