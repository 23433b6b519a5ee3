/*
 * Restores owned in-app purchases through the PG.GOOGLE plugin. It first checks that the plugin
 * exists and reports v3 support, then queries purchases. An empty result is reported as success
 * with an empty product list. Otherwise every purchase's JSON and signature go into one receipt
 * for confirmRestore.
 */
package jp.quatenex.common.android.billing.google;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.billing.PG;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.google.iab3.GetPurchaseResult;
import jp.quatenex.common.android.billing.google.iab3.Purchase;
import jp.quatenex.common.android.billing.restore.RestoreAction;
import jp.quatenex.common.android.billing.restore.model.RestoreProduct;
import jp.quatenex.common.android.billing.restore.model.RestoreReceipt;

public class RestoreActionGoogleV3 extends RestoreAction {
    
	private static BillingLog log = new BillingLog(GoogleConsts.TAG);

	
    @Override
	protected void onStartRestore() {
		BillingManagerGooglePlugin plugin = (BillingManagerGooglePlugin) PG.GOOGLE.getPlugin();

		// Failures before the query report step 1 with status 1. A failed query reports step
		// STEP_IAB_PURCHASE_COMPLETE (3).
		if (plugin == null) {
			this.onFail(1, 1, "plugin_is_null");
			return;
		} else if (plugin.isV3BillingSupported() != 0) {
			this.onFail(1, 1, "billing_supported_fail");
			return;
		}

		GetPurchaseResult getPurchaseResult = plugin.getPurchases();

		if (getPurchaseResult == null
				|| getPurchaseResult.isSuccessed() == false) {
			log.debug("onStartRestore getPurchases result fail");
			this.onFail(GoogleConsts.STEP_IAB_PURCHASE_COMPLETE, 1,
					"getPurchases_fail");
		} else {
			List<Purchase> purchaseList = getPurchaseResult.getPurchaseList();
			if (purchaseList == null || purchaseList.size() == 0) {
				log.debug("onStartRestore list 0");
				this.onSuccess(new ArrayList<RestoreProduct>(),
						restoreRequest.returnParam);
			} else { // 1 more
				// One receipt holds all purchases, added in list order.
				RestoreReceipt restoreReceipt = new RestoreReceipt(String.valueOf(3));
				for (Purchase purchase : purchaseList) {
					restoreReceipt.addReceiptInfo(purchase.getOriginalJson(), purchase.getSignature());
				}
				confirmRestore(restoreReceipt);
			}
		}
	}

	/**
	 * Nothing is left to do after the restore in this action.
	 */
	@Override
	protected void onPostRestore() {}
}
