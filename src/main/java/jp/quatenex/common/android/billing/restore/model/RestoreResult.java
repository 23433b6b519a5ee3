/*
 * Result of a restore, built empty, from a BillingError for a failure, or from a product list and
 * return parameter for a success.
 */
package jp.quatenex.common.android.billing.restore.model;

import java.util.List;

import jp.quatenex.common.android.billing.ActionResult;
import jp.quatenex.common.android.billing.BillingError;

public class RestoreResult extends ActionResult{
	public List<RestoreProduct> products;

	public RestoreResult() {

	}
	
	public RestoreResult(BillingError error) {
		super(error);
	}
	
	public RestoreResult(List<RestoreProduct> products, String returnParam){
		// The success constructor sets result true itself; RestoreAction.onFinish reads this flag
		// to decide whether to localize an error message.
		result = true;
		this.products = products;
		this.returnParam = returnParam;
	}
	@Override
	public String toString() {
		return "RestoreResult [result=" + result + ", products=" + products
				+ ", returnParam=" + returnParam + ", error=" + error + "]";
	}

}
