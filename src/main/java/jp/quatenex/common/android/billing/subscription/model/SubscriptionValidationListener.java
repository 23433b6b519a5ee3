/*
 * Callback through which ValidateSubsHandler delivers each validation outcome, whether success or
 * error.
 */
package jp.quatenex.common.android.billing.subscription.model;

import jp.quatenex.common.android.billing.ActionListener;

public interface SubscriptionValidationListener extends ActionListener {
	void onValidationResult(SubscriptionValidationResult result);
}
