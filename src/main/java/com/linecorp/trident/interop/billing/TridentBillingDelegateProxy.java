/*
 * Adapts billing library callbacks to calls on a native context. The IAB setup listener records
 * whether setup succeeded, then on the activity's UI thread initializes InAppBilling and registers
 * this object's shop API handler under "SHOP_GOOGLE". Purchase results reach native code through
 * nativeCall together with the opaque ctx handle and the request id last passed to
 * getBillingListener. The activity is held weakly, and setup work is skipped once it has been
 * collected.
 */
package com.linecorp.trident.interop.billing;

import android.app.Activity;

import java.lang.ref.WeakReference;

import jp.quatenex.common.android.billing.BillingListener;
import jp.quatenex.common.android.billing.BillingResult;
import jp.quatenex.common.android.billing.BillingShopApiHandler;
import jp.quatenex.common.android.billing.InAppBilling;
import jp.quatenex.common.android.billing.PurchaseInfo;
import jp.quatenex.common.android.billing.ReservationResult;
import jp.quatenex.common.android.billing.google.iab3.IabHelper;
import jp.quatenex.common.android.billing.google.iab3.IabResult;

public class TridentBillingDelegateProxy {
    private static final String TAG = "TridentBillingDelegateProxy";
    
    /**
     * Opaque native value fixed at construction and passed back unchanged with every purchase
     * result.
     */
    private final long ctx;
    private final WeakReference<Activity> mActivity;
    
    private boolean isIabAvailable = false;
    /**
     * Request id for purchase results; while it is 0, its default, results are not forwarded.
     */
    private long id;
    
    TridentBillingDelegateProxy(long ctx, Activity activity) {
        this.ctx = ctx;
        mActivity = new WeakReference<Activity>(activity);
    }
    
    private IabHelper.OnIabSetupFinishedListener iabSetupListener = new IabHelper.OnIabSetupFinishedListener() {
        public void onIabSetupFinished(IabResult result) {
            // The outcome is recorded before the activity check, so isIabSetupDone reflects it
            // even when the activity is already gone.
            setIabSetupResult(result.isSuccess(), result.getResponse());
            if (mActivity == null || mActivity.get() == null) {
                return;
            }
            mActivity.get().runOnUiThread(new Runnable() {   
                @Override
                public void run() {
                    InAppBilling.initBilling(mActivity.get().getApplicationContext());
                    InAppBilling.setShopServer("SHOP_GOOGLE", getShopApiHandler());
                }
            });
        }
    };
    
    private BillingListener billingListener = new BillingListener() {
        public void onPurchaseResult(BillingResult result) {
            if (id > 0 && result != null && mActivity != null) {
                int status = 0;
                String statusMessage = "";
                // A successful purchase reports status 0 and an empty message. A failed one takes
                // its status and message from result.error. returnParam is passed in both cases.
                if (result.result == true) {
                    nativeCall(ctx, id, true, result.returnParam, status, statusMessage);
                } else {
                    status = result.error.status;
                    statusMessage = result.error.statusMessage;
                    nativeCall(ctx, id, false, result.returnParam, status, statusMessage);
                }
            }
        }
    };
    
    private BillingShopApiHandler billingShopApiHandler = new BillingShopApiHandler() {
        @Override
        public ReservationResult reservePurchase(PurchaseInfo info) {
            String orderId = info.apiParam.get("reservationOrderId");
            String confirmUrl = info.apiParam.get("confirmUrl");
            
            ReservationResult result = new ReservationResult();
            result.status = 0;
            result.nhnOrderId = orderId;
            result.confirmUrl = confirmUrl;
            
            return result;
        }
    };
    
    /**
     * The same listener instance is returned on every call, so only the id from the latest call is
     * reported with each result.
     */
    public BillingListener getBillingListener(long id) {
        this.id = id;
        return billingListener;
    }
    
    public IabHelper.OnIabSetupFinishedListener getIabSetupListener() {
        return iabSetupListener;
    }

    public BillingShopApiHandler getShopApiHandler() {
        return this.billingShopApiHandler;
    }

    public boolean isIabSetupDone() {
        return isIabAvailable;
    }
    
    /**
     * Only the success flag is kept; err is not stored.
     */
    public void setIabSetupResult(boolean result, int err) {
        isIabAvailable = result;
    }
    
    private static native void nativeCall(long ctx, long id, boolean success, String param, int err_status, String err_msg);
}
