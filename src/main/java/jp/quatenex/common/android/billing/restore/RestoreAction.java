/*
 * Base class for restoring past purchases: restorePurchase stores the context, listener and
 * request, then calls the subclass's onStartRestore. A subclass gathers receipts and calls
 * confirmRestore, which starts a RestoreAsynTask holding this action. Completion comes through
 * onSuccess or either onFail overload; each builds a RestoreResult and passes it to onFinish,
 * which runs onPostRestore, swaps a failure's message for localized text and hands the result to
 * the listener.
 */
package jp.quatenex.common.android.billing.restore;

import android.content.Context;

import java.util.List;

import jp.quatenex.common.android.billing.BillingError;
import jp.quatenex.common.android.billing.api.task.RestoreAsynTask;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.commons.LocaleFlag;
import jp.quatenex.common.android.billing.language.Messages;
import jp.quatenex.common.android.billing.language.MessagesFactory;
import jp.quatenex.common.android.billing.restore.model.RestoreProduct;
import jp.quatenex.common.android.billing.restore.model.RestoreReceipt;
import jp.quatenex.common.android.billing.restore.model.RestoreRequest;
import jp.quatenex.common.android.billing.restore.model.RestoreResult;

public abstract class RestoreAction {
	private static BillingLog log = new BillingLog("billing");
	protected Context context;
	public RestoreRequest restoreRequest;
	private RestoreActionListener listener = null;

	public interface RestoreActionListener {
		void onFinishRestore(RestoreResult result);
	}

	public RestoreAction() {
	}
	
	protected void confirmRestore(RestoreReceipt receipt) {
		log.debug("confirmRestore ");
		RestoreAsynTask confirmAsyncTask = new RestoreAsynTask(this, receipt);
		confirmAsyncTask.execute();
	}

	/**
	 * Reads restoreRequest.locale, so restoreRequest must already be set, as restorePurchase does.
	 * Statuses 121 and 491 get their own messages; any other status, for example 500, falls back
	 * to the generic restore-failure text.
	 */
	protected String getErrorMessage(BillingError error) {
		Messages messages = MessagesFactory.getMessages(LocaleFlag.getInstance(restoreRequest.locale));

		String msg = messages.getRestoreFail();
		
		int statusCode = error.status;
		switch (statusCode) {
		case 121: // invalid version
			msg = messages.getError121();
			break;
		case 491: // network failure
			msg = messages.getErrorNetwork();
			break;
		default:
			break;
		}
		
		return msg;
	}

	public void onFail(int status, int responseCode, String msg) {
		
		BillingError error = new BillingError(status, responseCode, msg);
		RestoreResult result = new RestoreResult(error);

		onFinish(result);
	}
	
	public void onFail(int status, int responseCode, String msg, String orderId) {
		BillingError error = new BillingError(status, responseCode, msg, orderId);
		RestoreResult result = new RestoreResult(error);

		onFinish(result);
	}
	

	protected void onFinish(RestoreResult result) {
		onPostRestore();

		//내부적으로 error 에 대한 error message 를 사용해야 하는 경우
		if(!result.result){
			// For a failed result, the error's message, such as the msg passed to onFail, is
			// replaced by this localized text.
			result.error.statusMessage = getErrorMessage(result.error);
		}
		
		// Without a listener the result is only logged and dropped, though onPostRestore has
		// already run.
		if (listener == null) {
			log.error("RestoreAction onFinish listener null");
			return;
		}
		
		listener.onFinishRestore(result);
	}

	protected abstract void onStartRestore();

	protected abstract void onPostRestore();

	public void onSuccess(List<RestoreProduct> products, String returnParam) {
		RestoreResult result = new RestoreResult(products, returnParam);
		
		onFinish(result);
	}

	public void restorePurchase(Context context, RestoreActionListener listener, RestoreRequest request) {
		this.context = context;
		this.listener = listener;
		this.restoreRequest = request;

		onStartRestore();
	}
}
