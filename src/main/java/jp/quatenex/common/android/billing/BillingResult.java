/*
 * Purchase outcome passed to BillingListener: a success flag, the caller's return parameter echoed
 * back, and an error, which InAppBilling fills on failure.
 */
package jp.quatenex.common.android.billing;

public class BillingResult {
	public boolean result;
	public BillingError error;
	public String returnParam;

	public BillingResult(boolean result, String returnParam, BillingError error) {
		this.result = result;
		this.returnParam = returnParam;
		this.error = error;
	}
	

	@Override
	public String toString() {
		return "BillingResult [result=" + result + ", returnParam="
				+ returnParam + ", error=" + error + "]";
	}



	
}
