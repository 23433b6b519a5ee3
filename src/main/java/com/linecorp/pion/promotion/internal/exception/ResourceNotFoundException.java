/*
 * Resource-not-found error with the fixed code -6.
 */
package com.linecorp.pion.promotion.internal.exception;

public class ResourceNotFoundException extends PromotionSdkException {
    public ResourceNotFoundException() {
        super(-6, "Resource not found.");
    }
}
