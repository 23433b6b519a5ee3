/*
 * Runs one restore request through the plugin that BillingManager holds for the request's pg, and
 * reports the outcome to a RestoreListener. execute looks up the plugin's RestoreAction. When the
 * plugin or its action is missing, execute finishes at once with a restore_not_supported error.
 * Otherwise it passes itself to the action as the callback. onFinishRestore is reached on both
 * paths; it disposes this handler from BillingManager before it notifies the listener.
 */
package jp.quatenex.common.android.billing.handler;

import android.content.Context;

import jp.quatenex.common.android.billing.BillingError;
import jp.quatenex.common.android.billing.control.BillingManager;
import jp.quatenex.common.android.billing.control.BillingManagerPlugin;
import jp.quatenex.common.android.billing.restore.RestoreAction;
import jp.quatenex.common.android.billing.restore.model.RestoreListener;
import jp.quatenex.common.android.billing.restore.model.RestoreRequest;
import jp.quatenex.common.android.billing.restore.model.RestoreResult;

public class RestoreHandler implements BillingHandler, RestoreAction.RestoreActionListener {
	private final Context context;
	private final RestoreListener listener;
	private final RestoreRequest request;

	public RestoreHandler(Context context, RestoreListener listener, RestoreRequest request) {
		this.context = context;
		this.listener = listener;
		this.request = request;
	}

	@Override
	public void execute() {
		BillingManagerPlugin plugin = BillingManager.getInstance().getPlugin(request.pg);
		RestoreAction action = plugin == null ? null : plugin.getRestoreAction();
		if (action == null) {
			onFinishRestore(new RestoreResult(new BillingError(1, 1, "restore_not_supported")));
			return;
		}
		action.restorePurchase(context, this, request);
	}

	@Override
	public void onFinishRestore(RestoreResult result) {
		BillingManager.getInstance().disposeHandler(this);
		listener.onRestoreResult(result);
	}
}
