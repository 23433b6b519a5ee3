/*
 * Base class for the per-gateway plugins that BillingManager drives. init stores the manager and
 * context for later callbacks. Subclasses must implement onPurchaseStart and onCompleteReserve,
 * and the other result hooks do nothing unless overridden. getRestoreAction and
 * getSubscriptionValidationAction return null here, so a plugin offers restore or validation only
 * by overriding them.
 */
package jp.quatenex.common.android.billing.control;

import android.app.Activity;
import android.content.Context;

import jp.quatenex.common.android.billing.BillingError;
import jp.quatenex.common.android.billing.ReservationResult;
import jp.quatenex.common.android.billing.model.ConfirmInfo;
import jp.quatenex.common.android.billing.model.ConfirmResult;
import jp.quatenex.common.android.billing.model.Reservation;
import jp.quatenex.common.android.billing.restore.RestoreAction;
import jp.quatenex.common.android.billing.subscription.SubscriptionValidationAction;

public abstract class BillingManagerPlugin {

    protected BillingManager mManager;
    protected Context mContext;

    /**
     * Called from BillingManager.initBilling. Until it runs, getContext returns null.
     */
    public boolean init(BillingManager billingManager, Context context) {
        mManager = billingManager;
        mContext = context;

        return true;
    }

    public abstract void onPurchaseStart(Activity topActivity, Reservation reservation);

    public void onDestroyContext() {
    }

    public abstract void onCompleteReserve(Reservation reservation, ReservationResult result);

    public void onCompleteConfirm(ConfirmInfo confirmInfo, ConfirmResult result) {
    }

    public void onSuccessResult(String orderId, String returnParam) {
    }

    public void onFailResult(BillingError error) {
    }

    public Context getContext() {
        return mContext;
    }
    
    public RestoreAction getRestoreAction() {
    	return null;
    }

    public SubscriptionValidationAction getSubscriptionValidationAction() {
    	return null;
    }
}
