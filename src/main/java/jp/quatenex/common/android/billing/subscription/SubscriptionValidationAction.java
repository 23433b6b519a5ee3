/*
 * Base class for validating a subscription: validation stores the context, listener and request,
 * then calls the subclass's onStartValidate. The subclass passes a SubscriptionReceipt to confirm,
 * which starts a SubsConfirmAsynTask holding this action. Completion arrives through onSuccess
 * with a ConfirmResult or through an onFail overload; each wraps the outcome in a
 * SubscriptionValidationResult and routes it through onFinish, which calls onPostValidate,
 * localizes a failure's message and notifies the listener.
 */
package jp.quatenex.common.android.billing.subscription;

import android.content.Context;

import jp.quatenex.common.android.billing.BillingError;
import jp.quatenex.common.android.billing.api.task.SubsConfirmAsynTask;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.commons.LocaleFlag;
import jp.quatenex.common.android.billing.language.Messages;
import jp.quatenex.common.android.billing.language.MessagesFactory;
import jp.quatenex.common.android.billing.model.ConfirmResult;
import jp.quatenex.common.android.billing.subscription.model.SubscriptionReceipt;
import jp.quatenex.common.android.billing.subscription.model.SubscriptionValidationRequest;
import jp.quatenex.common.android.billing.subscription.model.SubscriptionValidationResult;

public abstract class SubscriptionValidationAction {
	private static BillingLog log = new BillingLog("billing");
	protected Context context;
	public SubscriptionValidationRequest request;
	private ValidationActionListener listener = null;

	public interface ValidationActionListener {
		void onFinishValidation(SubscriptionValidationResult result);
	}

	public SubscriptionValidationAction() {
	}
	
	protected void confirm(SubscriptionReceipt receipt) {
		log.debug("Subscription Validation confirm stage ");
		// A null receipt skips the network task and fails at once with status 6 and response code
		// 2. Status 6 matches none of getErrorMessage's cases, so when onFinish localizes the
		// failure, the generic validation-failure text replaces the message given here.
		if(receipt != null){
			SubsConfirmAsynTask subsConfirmAsynTask = new SubsConfirmAsynTask(this, receipt);
			subsConfirmAsynTask.execute();
		} else {
			onFail(6, 2, "subscription is not exist");
		}
	}

	/**
	 * Uses the same mapping as RestoreAction, plus status 602, which gets the
	 * subscription-not-found text. request must already be set by validation.
	 */
	protected String getErrorMessage(BillingError error) {
		Messages messages = MessagesFactory.getMessages(LocaleFlag.getInstance(request.locale));

		String msg = messages.getSubscriptionValidationFail();
		
		int statusCode = error.status;
		switch (statusCode) {
		case 121: // invalid version
			msg = messages.getError121();
			break;
		case 491: // network failure
			msg = messages.getErrorNetwork();
			break;
		case 602: // subscription does not exist
			msg = messages.getSubscriptionNotExist();
			break;
		default:
			break;
		}
		
		return msg;
	}

	public void onFail(int status, int responseCode, String msg) {
		
		BillingError error = new BillingError(status, responseCode, msg);
		SubscriptionValidationResult result = new SubscriptionValidationResult(error);

		onFinish(result);
	}
	
	public void onFail(int status, int responseCode, String msg, String orderId) {
		BillingError error = new BillingError(status, responseCode, msg, orderId);
		SubscriptionValidationResult result = new SubscriptionValidationResult(error);

		onFinish(result);
	}
	

	protected void onFinish(SubscriptionValidationResult result) {
		onPostValidate();

		//내부적으로 error 에 대한 error message 를 사용해야 하는 경우
		if(!result.result){
			result.error.statusMessage = getErrorMessage(result.error);
		}

		// A missing listener drops the result after logging, but onPostValidate has already run,
		// so subclass cleanup happens either way.
		if (listener == null) {
			log.error("SubscriptionValidationAction onFinish listener null");
			return;
		}
		
		listener.onFinishValidation(result);
	}

	protected abstract void onStartValidate();

	protected abstract void onPostValidate();

	public void onSuccess(ConfirmResult confirmResult) {
		SubscriptionValidationResult result = new SubscriptionValidationResult(confirmResult);
		
		onFinish(result);
	}

	public void validation(Context context, ValidationActionListener listener, SubscriptionValidationRequest request) {
		this.context = context;
		this.listener = listener;
		this.request = request;

		onStartValidate();
	}
}
