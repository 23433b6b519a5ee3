/*
 * Runs a purchase confirmation through the inherited confirm task. When it finishes, it passes the
 * confirm info and result to the billing manager singleton, but only if the result is non-null and
 * succeeded; otherwise nothing happens.
 */
package jp.quatenex.common.android.billing.google.bo;

import jp.quatenex.common.android.billing.api.task.ConfirmAsyncTask;
import jp.quatenex.common.android.billing.control.BillingManager;
import jp.quatenex.common.android.billing.model.ConfirmInfo;
import jp.quatenex.common.android.billing.model.ConfirmResult;

public class ConfirmNullIntentAsyncTask extends ConfirmAsyncTask {
	public ConfirmNullIntentAsyncTask(ConfirmInfo ci) {
		super(ci);
	}

	@Override
	protected void onPostExecute(ConfirmResult confirmResult) {
		if ((confirmResult != null) && (confirmResult.isSucceed())) {
			BillingManager.getInstance().onCompleteConfirm(ci, confirmResult);
		}
	}
}
