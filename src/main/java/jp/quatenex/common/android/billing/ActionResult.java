/*
 * Holds an outcome: the error constructor marks failure, the string constructor marks success with
 * the caller's return parameter, and the empty one leaves result false.
 */
package jp.quatenex.common.android.billing;

public class ActionResult {
	public boolean result;
	public BillingError error;
	public String returnParam;
	
	public ActionResult() {		
	}
	public ActionResult(BillingError e) {
		result = false;
		error = e;
	}
	
	public ActionResult(String returnParam) {
		result = true;
		this.returnParam = returnParam;
	}
}
