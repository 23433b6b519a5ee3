/*
 * Error with the fixed code -5 for when no network connection is available.
 */
package com.linecorp.pion.promotion.internal.exception;

public class UnavailableNetworkConnectionException extends PromotionSdkException {
    public UnavailableNetworkConnectionException() {
        super(-5, "Network connection unavailable.");
    }
}
