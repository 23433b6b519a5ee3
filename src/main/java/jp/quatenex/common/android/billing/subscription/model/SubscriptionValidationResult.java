/*
 * Validation outcome built either from a BillingError or from a ConfirmResult; in the second case
 * only the ConfirmResult's returnParam is passed on to ActionResult.
 */
package jp.quatenex.common.android.billing.subscription.model;

import jp.quatenex.common.android.billing.ActionResult;
import jp.quatenex.common.android.billing.BillingError;
import jp.quatenex.common.android.billing.model.ConfirmResult;

public class SubscriptionValidationResult extends ActionResult {
	public SubscriptionValidationResult(BillingError error) {
		super(error);
	}

	public SubscriptionValidationResult(ConfirmResult confirmResult) {
		super(confirmResult.returnParam);
	}
}
