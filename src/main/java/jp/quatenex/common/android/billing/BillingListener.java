/*
 * Callback that receives the final purchase outcome from the billing flow.
 */
package jp.quatenex.common.android.billing;

public interface BillingListener {
	void onPurchaseResult(BillingResult result);
}
