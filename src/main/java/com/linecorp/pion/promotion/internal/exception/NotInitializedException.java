/*
 * Error with code -2 whose message names the method called before initialization.
 */
package com.linecorp.pion.promotion.internal.exception;

public class NotInitializedException extends PromotionSdkException {
    public NotInitializedException(String methodName) {
        super(-2, "Not initialized: " + methodName);
    }
}
