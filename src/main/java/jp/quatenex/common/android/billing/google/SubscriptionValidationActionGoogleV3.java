package jp.quatenex.common.android.billing.google;

import java.util.ArrayList;

import jp.quatenex.common.android.billing.BillingException;
import jp.quatenex.common.android.billing.PG;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.google.iab3.GetPurchaseResult;
import jp.quatenex.common.android.billing.google.iab3.Purchase;
import jp.quatenex.common.android.billing.google.model.DeveloperPayload;
import jp.quatenex.common.android.billing.google.util.PayloadUtil;
import jp.quatenex.common.android.billing.subscription.SubscriptionValidationAction;
import jp.quatenex.common.android.billing.subscription.model.SubscriptionReceipt;

/**
 * Checks the Google v3 environment, finds the owned subscription matching
 * request.productIdentifier, and sends its receipt to confirm.
 */
public class SubscriptionValidationActionGoogleV3 extends SubscriptionValidationAction {
	
	private static BillingLog log = new BillingLog(GoogleConsts.TAG);

	/* (non-Javadoc)
	 * @see jp.quatenex.common.android.billing.subscription.SubscriptionValidationAction#onStartValidate()
	 */
	@Override
	protected void onStartValidate() {
		// Environment problems arrive as BillingException and end in onFail. A failed purchase
		// read is reported by validateGetPuerchasResult, which returns early.
		BillingManagerGooglePlugin plugin = (BillingManagerGooglePlugin) PG.GOOGLE.getPlugin();
		try {
			this.validatePurchaseEnvironment(plugin);
			GetPurchaseResult getPurchaseResult = plugin.getSubsPurchases();
			if (!validateGetPuerchasResult(getPurchaseResult)) {
				return;
			}
			// The cast requires getPurchaseList to return an ArrayList. When no SKU matches,
			// generateSubscriptionReceipt yields null and that null is what confirm receives.
			SubscriptionReceipt receipt = generateSubscriptionReceipt(findPurchasedItemUsingProductId((ArrayList<Purchase>) getPurchaseResult.getPurchaseList()));
			this.confirm(receipt);
		}
		catch(BillingException e){
			// status % 100 keeps the last two digits, so 302 becomes 2.
			this.onFail(e.getError().getStep(), e.getError().status % 100, e.getMessage());
		}
	}
	
	/**
	 * Find a purchased item from the list of purchased using Product ID(SKU)
	 * @param purchaseList	list of purchased items. (Same type as the return value of the getPurchase APIs)
	 * @return	A purchased item, or null if none matches.
	 */
	private Purchase findPurchasedItemUsingProductId(ArrayList<Purchase> purchaseList) {
		for(Purchase purchase : purchaseList) {
			log.debug(purchase.getSku());
			// The first purchase whose SKU equals the requested product wins.
			if(purchase.getSku().equals(request.productIdentifier)) {
				return purchase;
			}
		}
		return null;
	}
	
	/**
	 * Generates SubscriptionReceipt object using purchase object. If purchase is null this method will return null
	 * @param purchase to generate SubscriptionReceipt.
	 * @return SubscriptionReceipt generated.
	 */
	private SubscriptionReceipt generateSubscriptionReceipt(Purchase purchase) {
		if(purchase == null) {
			return null;
		}
		// userHash, iabVersion and confirmUrl come from the developer payload, which must be in
		// the format PayloadUtil.separatePayload reads.
		DeveloperPayload payload = PayloadUtil.separatePayload(purchase.getDeveloperPayload());
		SubscriptionReceipt subscriptionReceipt = new SubscriptionReceipt();
		subscriptionReceipt.userHash = payload.userId;
		subscriptionReceipt.receipt = purchase.getToken();
		subscriptionReceipt.signature = purchase.getSignature();
		subscriptionReceipt.iabVersion = payload.iabVersion;
		subscriptionReceipt.confirmUrl = payload.confirmUrl;
		subscriptionReceipt.orderId= purchase.getOrderId();
		subscriptionReceipt.pg = PG.GOOGLE;
		
		return subscriptionReceipt;
	}
	
	/**
	 * if getPurchase() result fail report the failure
	 * @param getPurchaseResult
	 * @return false if the failure was reported
	 */
	private boolean validateGetPuerchasResult(GetPurchaseResult getPurchaseResult) {
		if (getPurchaseResult == null
				|| getPurchaseResult.isSuccessed() == false) {
			log.debug("onStartValidate getPurchases result fail");
			
			// Step 6 marks a failed subscription purchase read.
			this.onFail(6, 1, "getPurchase_fail");
			return false;
		}
		return true;
	}
	
	/**
	 * Throws rather than calling onFail, so both checks end in onStartValidate's catch. A non-zero
	 * support result counts as unsupported.
	 */
	private void validatePurchaseEnvironment(BillingManagerGooglePlugin plugin) {
		if (plugin == null) {
			throw new BillingException(1, 1, "plugin_is_null");
		} else if (plugin.isV3BillingSupported() != 0) {
			throw new BillingException(1, 1, "billing_supported_fail");
		}
	}

	/* (non-Javadoc)
	 * @see jp.quatenex.common.android.billing.subscription.SubscriptionValidationAction#onPostValidate()
	 */
	@Override
	protected void onPostValidate() {

	}

}
