/*
 * Error with the fixed code -3 for a placement that was not found.
 */
package com.linecorp.pion.promotion.internal.exception;

public class PlacementNotFoundException extends PromotionSdkException {
    public PlacementNotFoundException() {
        super(-3, "Placement not found.");
    }
}
