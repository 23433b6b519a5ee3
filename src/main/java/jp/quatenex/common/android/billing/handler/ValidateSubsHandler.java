/*
 * Runs one subscription validation request through the plugin that BillingManager holds for
 * request.pg, in the same way as the restore handler. execute finds the plugin's
 * SubscriptionValidationAction and hands itself over as the callback. onFinishValidation disposes
 * this handler from BillingManager and then forwards the result to the
 * SubscriptionValidationListener.
 */
package jp.quatenex.common.android.billing.handler;

import android.content.Context;

import jp.quatenex.common.android.billing.BillingError;
import jp.quatenex.common.android.billing.control.BillingManager;
import jp.quatenex.common.android.billing.control.BillingManagerPlugin;
import jp.quatenex.common.android.billing.subscription.SubscriptionValidationAction;
import jp.quatenex.common.android.billing.subscription.model.SubscriptionValidationListener;
import jp.quatenex.common.android.billing.subscription.model.SubscriptionValidationRequest;
import jp.quatenex.common.android.billing.subscription.model.SubscriptionValidationResult;

public class ValidateSubsHandler implements BillingHandler, SubscriptionValidationAction.ValidationActionListener {
	private final Context context;
	private final SubscriptionValidationListener listener;
	private final SubscriptionValidationRequest request;

	public ValidateSubsHandler(Context context, SubscriptionValidationListener listener, SubscriptionValidationRequest request) {
		this.context = context;
		this.listener = listener;
		this.request = request;
	}

	@Override
	public void execute() {
		BillingManagerPlugin plugin = BillingManager.getInstance().getPlugin(request.pg);
		SubscriptionValidationAction action = plugin == null ? null : plugin.getSubscriptionValidationAction();
		if (action == null) {
			// When there is no plugin for this pg, or the plugin has no validation action, the
			// call ends synchronously here, so the listener receives a validation_not_supported
			// error before execute returns.
			onFinishValidation(new SubscriptionValidationResult(new BillingError(1, 1, "validation_not_supported")));
			return;
		}
		action.validation(context, this, request);
	}

	@Override
	public void onFinishValidation(SubscriptionValidationResult result) {
		BillingManager.getInstance().disposeHandler(this);
		listener.onValidationResult(result);
	}
}
