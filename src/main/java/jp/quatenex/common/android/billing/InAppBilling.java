/*
 * Static entry point that routes purchase, restore and subscription validation requests to a
 * shared BillingManager singleton. initBilling must run first; until then each request reports an
 * initialize error to its callback and does not reach the manager. setShopServer registers shop
 * handlers by URL, and purchaseItem asks the manager for one by name. Each request method throws a
 * RuntimeException when its callback is null.
 */
package jp.quatenex.common.android.billing;

import android.app.Activity;
import android.content.Context;

import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.commons.LocaleFlag;
import jp.quatenex.common.android.billing.control.BillingManager;
import jp.quatenex.common.android.billing.language.ErrorMsgHandler;
import jp.quatenex.common.android.billing.language.MessagesFactory;
import jp.quatenex.common.android.billing.log.BillingLogManager;
import jp.quatenex.common.android.billing.model.Reservation;
import jp.quatenex.common.android.billing.restore.model.RestoreListener;
import jp.quatenex.common.android.billing.restore.model.RestoreRequest;
import jp.quatenex.common.android.billing.restore.model.RestoreResult;
import jp.quatenex.common.android.billing.subscription.model.SubscriptionValidationListener;
import jp.quatenex.common.android.billing.subscription.model.SubscriptionValidationRequest;
import jp.quatenex.common.android.billing.subscription.model.SubscriptionValidationResult;

public class InAppBilling {

	private static BillingLog log = new BillingLog(BillingConsts.TAG);

	/**
	 * Stays null until initBilling runs; the request methods and setShopServer check it.
	 */
	protected static BillingManager billMgr;
	
	public static void initBilling(Context context) {
		billMgr = BillingManager.getInstance();
		// Hands over the application context, so the manager holds the application-wide context
		// rather than the caller's Activity.
		billMgr.initBilling(context.getApplicationContext());
	}
	
	public static void onDestroyContext() {
		// Returns quietly when initBilling never ran.
		if(billMgr == null) {
			return;
		}
		
		billMgr.onDestroyContext();
	}
	
	public static void purchaseItem(Activity activity,	BillingListener callback, String handlerName, PurchaseInfo info) {
		// Works on a copy, so later changes to the caller's object do not reach the running
		// purchase. Because clone runs before the callback check, a null info throws
		// NullPointerException first.
		final PurchaseInfo purchaseInfo = info.clone();
		if (callback == null) {
			log.debug("purchaseItem no listener");
			throw new RuntimeException();
		}

		if (billMgr == null) {
			log.debug("purchaseItem no billMgr");
			BillingError billingError = new BillingError(
					BillingError.STEP_PREPARE,
					BillingError.STATUS_PREPARE_INVALID, "initialize");
			callback.onPurchaseResult(new BillingResult(false, purchaseInfo.returnParam, billingError));
			return;
		}
		
		BillingShopApiHandler shopInfo = billMgr.getShopHandler(handlerName);
		
		// When the manager finds no handler for this name, reports an invalid-prepare error.
		if (shopInfo == null) {
			log.debug("purchaseItem no shopInfo");
			BillingError billingError = new BillingError(
					BillingError.STEP_PREPARE,
					BillingError.STATUS_PREPARE_INVALID, "no shopInfo");
			// Only this path localizes statusMessage, using the purchase locale; the initialize
			// path leaves it empty.
			billingError.statusMessage = ErrorMsgHandler.getMessage(MessagesFactory.getMessages(LocaleFlag.getInstance(purchaseInfo.locale)), billingError.status);
					
			callback.onPurchaseResult(new BillingResult(false, purchaseInfo.returnParam, billingError));
			return;
		}

		billMgr.purchaseStart(
				activity,
				new Reservation(activity, shopInfo, callback, purchaseInfo));
	}

	public static void restoreItem(Context context, RestoreListener callback, RestoreRequest request) {
		if (callback == null) {
			log.debug("restoreItem no callback");
			throw new RuntimeException();
		}
		
		if (billMgr == null) {
			log.debug("restoreItem no billMgr");
			BillingError billingError = new BillingError(
					BillingError.STEP_PREPARE,
					BillingError.STATUS_PREPARE_INVALID, "initialize");
			callback.onRestoreResult(new RestoreResult(billingError));
			return;
		}
		
		billMgr.restoreItem(context, callback, request);
	}
	
	public static void setFailLog(Context context, String logUrl) {
		// Unlike the other methods, this does not need initBilling and only passes on the
		// application context.
		BillingLogManager.getInstance().init(context.getApplicationContext(), logUrl);
	}
	
	public static void setShopServer(String url, BillingShopApiHandler handler) {
		// Skips the registration if initBilling has not run or if either argument is null.
		if(billMgr == null || url == null || handler == null) {
			log.debug("setShopServer fail");
			return;
		}
		
		billMgr.addShopHandler(url, handler);
	}
	
	public static void validateSubscription(Context context, SubscriptionValidationListener callback, SubscriptionValidationRequest request) {
		if (callback == null) {
			log.debug("restoreItem no callback");
			throw new RuntimeException();
		}
		
		if (billMgr == null) {
			log.debug("restoreItem no billMgr");
			BillingError billingError = new BillingError(
					BillingError.STEP_PREPARE,
					BillingError.STATUS_PREPARE_INVALID, "initialize");
			callback.onValidationResult(new SubscriptionValidationResult(billingError));
			return;
		}
		
		billMgr.valdateSubscription(context, callback, request);
	}

}
