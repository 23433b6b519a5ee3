/*
 * Validation request that names a product identifier; locale and pg come from ActionRequest, and
 * ValidateSubsHandler picks its plugin by pg.
 */
package jp.quatenex.common.android.billing.subscription.model;

import jp.quatenex.common.android.billing.ActionRequest;

public class SubscriptionValidationRequest extends ActionRequest {
	public String productIdentifier;

	@Override
	public String toString() {
		return "SubscriptionValidationRequest [productIdentifier=" + productIdentifier
				+ ", locale=" + locale + ", pg=" + pg + "]";
	}
}
