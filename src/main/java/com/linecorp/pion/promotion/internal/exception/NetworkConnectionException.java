/*
 * Network connection error with the fixed code -8.
 */
package com.linecorp.pion.promotion.internal.exception;

public class NetworkConnectionException extends PromotionSdkException {
    public NetworkConnectionException() {
        super(-8, "Network connection error.");
    }
}
