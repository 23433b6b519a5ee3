/*
 * Coordinates one purchase at a time across payment-gateway plugins. purchaseStart stores the
 * Reservation, shows a progress dialog and hands control to the plugin chosen by the purchase's
 * PG. That plugin later reports back through onCompleteReserve and onCompleteConfirm. Both paths
 * end in sendSuccessResult or sendFailResult, which notify the reservation's listener, tell the
 * plugin, clear the reservation and close the dialog. Restore and subscription validation run as
 * BillingHandler jobs, and a new job is refused while one is registered.
 */
package jp.quatenex.common.android.billing.control;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.quatenex.common.android.billing.BillingError;
import jp.quatenex.common.android.billing.BillingResult;
import jp.quatenex.common.android.billing.BillingShopApiHandler;
import jp.quatenex.common.android.billing.PG;
import jp.quatenex.common.android.billing.PurchaseInfo;
import jp.quatenex.common.android.billing.ReservationResult;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.commons.LocaleFlag;
import jp.quatenex.common.android.billing.handler.BillingHandler;
import jp.quatenex.common.android.billing.handler.RestoreHandler;
import jp.quatenex.common.android.billing.handler.ValidateSubsHandler;
import jp.quatenex.common.android.billing.language.ErrorMsgHandler;
import jp.quatenex.common.android.billing.language.Messages;
import jp.quatenex.common.android.billing.language.MessagesFactory;
import jp.quatenex.common.android.billing.log.BillingLogManager;
import jp.quatenex.common.android.billing.log.PurchaseFailInfo;
import jp.quatenex.common.android.billing.model.ConfirmInfo;
import jp.quatenex.common.android.billing.model.ConfirmResult;
import jp.quatenex.common.android.billing.model.Reservation;
import jp.quatenex.common.android.billing.restore.model.RestoreListener;
import jp.quatenex.common.android.billing.restore.model.RestoreRequest;
import jp.quatenex.common.android.billing.restore.model.RestoreResult;
import jp.quatenex.common.android.billing.subscription.model.SubscriptionValidationListener;
import jp.quatenex.common.android.billing.subscription.model.SubscriptionValidationRequest;
import jp.quatenex.common.android.billing.subscription.model.SubscriptionValidationResult;
import jp.quatenex.common.android.billing.util.DialogHelper;

public final class BillingManager {

    public static BillingLog log = new BillingLog("billing");

    /**
     * Keyed by shop code. Adding a second handler under the same code replaces the first, and an
     * unknown code looks up as null.
     */
    private Map<String, BillingShopApiHandler> shopMap = new HashMap<String, BillingShopApiHandler>();

    /**
     * Created lazily by getInstance, so every caller shares one reservation, message set and
     * handler slot.
     */
    private static BillingManager instance;
    /**
     * The restore or validation job currently running. While it is non-null, restoreItem and
     * valdateSubscription refuse new work.
     */
    private BillingHandler billingHandler = null;

    /**
     * The only purchase being tracked. purchaseStart sets it, and delivering a success or fail
     * result resets it to null.
     */
    public Reservation reservation = null;

    /**
     * Localized strings picked from the purchase's locale in purchaseStart. getErrorMsg falls back
     * to the device default locale when no purchase has set them.
     */
    private Messages messages;

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * Passes this manager and the context to the init of each PG with a plugin, so plugins can
     * call back later. A plugin whose init returns false is only logged, and the method returns
     * true in every case.
     */
    public boolean initBilling(Context context) {
        log.debug("BillingManager initBilling");

        for (PG pg : PG.values()) {
            BillingManagerPlugin plugin = pg.getPlugin();
            if (plugin == null) {
                continue;
            }
            boolean init = plugin.init(this, context);
            log.debug("BillingManager plugin " + pg + " init " + init);
        }

        return true;
    }

    /**
     * A gateway without its own plugin is served by PG.DEFAULT's plugin.
     */
    public BillingManagerPlugin getPlugin(PG pg) {
        BillingManagerPlugin plugin = pg.getPlugin();
        if (plugin == null) {
            plugin = PG.DEFAULT.getPlugin();
        }
        return plugin;
    }

    /**
     * The messages and reservation are set before the plugin is called, so a result reported
     * during onPurchaseStart finds them. A reservation that is already stored is replaced, and no
     * result is sent for it.
     */
    public void purchaseStart(Activity activity, Reservation reservation) {
        log.debug("purchaseStart " + reservation.purchaseInfo);

        messages = MessagesFactory.getMessages(LocaleFlag.getInstance(reservation.purchaseInfo.locale));

        this.reservation = reservation;

        startProgress(activity, messages.getPurchasing());

        BillingManagerPlugin plugin = getPlugin(reservation.purchaseInfo.pg);
        plugin.onPurchaseStart(activity, reservation);

    }

    /**
     * Guards the result paths against callbacks for other orders. With a stored order "A", a call
     * for "B" returns false and the result is ignored. orderId must be non-null because equals is
     * called on it.
     */
    public boolean isCurrentOrder(String orderId) {
        if (reservation == null) {
            log.debug("isCurrentOrder reservation null");
            return false;
        }

        if (orderId.equals(reservation.getOrderId()) == false) {
            log.debug("isCurrentOrder orderId diff. reserveId:" + reservation.getOrderId() + " paramId:" + orderId);
            return false;
        }

        return true;
    }

    // ---------------------------------------------------
    public void onCompleteReserve(Reservation reservation, ReservationResult result) {
        // On success, the order id and confirm URL are written to the reservation passed in before
        // the plugin continues. On failure, a step-2 error goes to sendFailResult, which fails
        // whatever reservation is stored and which sendFailLog then skips.
        log.debug("onCompleteReserve " + result);

        if (result.isSucceed()) {
            reservation.setOrderId(result.nhnOrderId);
            reservation.setConfirmUrl(result.confirmUrl);

            BillingManagerPlugin plugin = getPlugin(reservation.purchaseInfo.pg);
            plugin.onCompleteReserve(reservation, result);

        }
        else {
            BillingError e = new BillingError(2, result.status, result.errorCode,
                    result.message);
            sendFailResult(e);
        }
    }

    public void onCompleteConfirm(ConfirmInfo confirmInfo, ConfirmResult result) {
        log.debug("onCompleteConfirm " + result);

        // The plugin sees every confirm result, successful or not, before the manager routes it.
        BillingManagerPlugin plugin = getPlugin(confirmInfo.pg);
        plugin.onCompleteConfirm(confirmInfo, result);

        if (result.isSucceed()) {
            sendSuccessResult(result.orderId, result.returnParam);
        }
        else {
            // Step 4 marks confirm failures, and sendFailInCurrentJob drops the error unless
            // result.orderId is the current order.
            BillingError e = new BillingError(4, result.status, result.errorCode,
                    result.message);

            // confirm fail log info
            if (result.errorCode.equals("12302003")) {
                // These reasons are copied into the fail log's extra data by sendFailLog. They
                // change the user-facing message only when the status is 202 or 402.
                e.addReason("signedData", confirmInfo.signedData);
                e.addReason("signature", confirmInfo.signature);
            }

            sendFailInCurrentJob(result.orderId, e);
        }
    }

    /**
     * The listener is notified first, then the plugin. Unlike the fail path, returnParam comes
     * from the caller rather than from purchaseInfo.
     */
    public void sendSuccessResult(String orderId, String returnParam) {
        log.debug(String.format("sendSuccessResult orderId:%s returnParam:%s", orderId, returnParam));
        if (isCurrentOrder(orderId) == false) {
            return;
        }

        // Step 0 and status 0 mark success. The error object only carries the success message to
        // the listener.
        BillingError e = new BillingError(0, 0);
        e.statusMessage = messages.getPurchaseSuccess();

        BillingResult r = new BillingResult(true, returnParam, e);
        reservation.listener.onPurchaseResult(r);

        BillingManagerPlugin plugin = getPlugin(reservation.purchaseInfo.pg);
        plugin.onSuccessResult(orderId, returnParam);

        // Clearing the reservation makes isCurrentOrder reject any later callback for this same
        // order.
        reservation = null;

        stopProgress();
    }

    /**
     * Unlike sendFailResult, this checks that the failure belongs to the current order first.
     */
    public void sendFailInCurrentJob(String orderId, BillingError e) {
        log.debug(String.format("sendFailInCurrentJob orderId:%s", orderId));
        if (isCurrentOrder(orderId) == false) {
            return;
        }

        sendFailResult(e);
    }

    /**
     * Fails whatever reservation is stored, without an order check, and does nothing when none is
     * stored.
     */
    public void sendFailResult(BillingError e) {
        if (reservation == null) {
            log.debug("sendFailResult reservation not exist");
            return;
        }

        // The message is resolved before the listener and the fail log see the error, so both get
        // the same text.
        e.statusMessage = getErrorMsg(e);
        BillingResult r = new BillingResult(false, reservation.purchaseInfo.returnParam, e);
        reservation.listener.onPurchaseResult(r);

        BillingManagerPlugin plugin = getPlugin(reservation.purchaseInfo.pg);
        plugin.onFailResult(e);

        // send fail log
        sendFailLog(reservation, e);

        reservation = null;

        stopProgress();
    }

    /**
     * Builds one PurchaseFailInfo from the reservation and the error. For example, a step-4 error
     * with status 500 is logged with statusCode "500". A step-2 error, or status 302, is not
     * logged.
     */
    private void sendFailLog(Reservation r, BillingError e) {

        // reserve failures and status 302 are not logged
        if (e.getStep() == 2) {
            return;
        }
        if (e.status == 302) {
            return;
        }

        PurchaseInfo purchaseInfo = r.purchaseInfo;

        PurchaseFailInfo info = new PurchaseFailInfo();
        info.issueTime = System.currentTimeMillis();
        info.userHash = purchaseInfo.userHash;
        info.orderId = r.getOrderId();
        info.receipt = "";
        info.productId = purchaseInfo.productId;
        info.statusCode = "" + e.status;
        info.statusMsg = e.statusMessage;
        info.confirmUrl = r.getConfirmUrl();
        info.pgCode = purchaseInfo.pg.toString();

        // Each reason entry, such as the signedData and signature added for a failed confirm,
        // becomes an extra-data entry.
        for (String key : e.reasonMap.keySet()) {
            info.addExtraData(key, e.reasonMap.get(key));
        }

        sendFailLog(info);
    }

    /**
     * Nothing is sent while BillingLogManager reports that logging is off.
     */
    public void sendFailLog(PurchaseFailInfo info) {
        BillingLogManager logManager = BillingLogManager.getInstance();
        if (logManager.isLogging() == false) {
            return;
        }

        logManager.sendFailLog(info);
    }

    /**
     * The plugin is told only when a purchase is pending, and the reservation itself is kept. The
     * progress dialog is closed in every case.
     */
    public void onDestroyContext() {
        if (reservation != null) {
            PG pg = reservation.purchaseInfo.pg;

            BillingManagerPlugin plugin = getPlugin(pg);
            plugin.onDestroyContext();

            log.debug("BillingManager plugin " + pg + " onDestroyContext");
        }

        stopProgress();
    }

    public void addShopHandler(String shopCode, BillingShopApiHandler handler) {
        shopMap.put(shopCode, handler);
    }

    public BillingShopApiHandler getShopHandler(String shopCode) {
        return shopMap.get(shopCode);
    }

    /**
     * For status 202 or 402, a reason value becomes the message. If there are no reasons, or the
     * value is empty, ErrorMsgHandler looks up text by status. A status of 500 always uses that
     * lookup. A fallback message set built here stays in the field for later calls.
     */
    public String getErrorMsg(BillingError e) {
        String errMsg = "";
        if (messages == null) {
            messages = MessagesFactory.getMessages(LocaleFlag.getInstance(Locale.getDefault()));
        }

        if (e.status == 202 || e.status == 402) {
            // the last reason value is used as the message
            for (String key : e.reasonMap.keySet()) {
                errMsg = e.reasonMap.get(key);
            }
        }
        if (errMsg.length() < 1) {
            errMsg = ErrorMsgHandler.getMessage(messages, e.status);
        }

        return errMsg;
    }

    // ---------------------------------------------------
    public void startProgress(Context context, String message) {
        DialogHelper.startProgress(context, message);
    }

    public void stopProgress() {
        DialogHelper.stopProgress();
    }


    /**
     * The handler is registered before execute runs, so a request made during execution already
     * sees the slot as busy.
     */
    public void executeHandler(BillingHandler billingHandler){
    	setBillingHandler(billingHandler);
    	billingHandler.execute();
    }
    
    /**
     * Compares by identity, so a finished older handler cannot clear the slot of a newer one.
     */
    public void disposeHandler(BillingHandler handler){
    	if(billingHandler == handler){
    		this.setBillingHandler(null);
    	}else{
    		log.debug("disposeHandler diff handler");
    	}
    }
    
	/**
	 * When a job is running, the listener immediately gets a step-1, status-1 error and no handler
	 * is started.
	 */
	public void restoreItem(Context context, RestoreListener restoreListener,
			RestoreRequest restoreRequest) {
		log.debug("restoreItem " + restoreRequest);

		if (this.getBillingHandler() != null) {
			log.debug("restoreItem billingHandler exist");
			BillingError error = new BillingError(1, 1, "billingHandler exist");
			RestoreResult restoreResult = new RestoreResult(error);
			restoreListener.onRestoreResult(restoreResult);
			return;
		}
		executeHandler(new RestoreHandler(context,restoreListener,restoreRequest));
	}

	/**
	 * Follows the same refusal rule as restoreItem, but reports through a
	 * SubscriptionValidationResult.
	 */
	public void valdateSubscription(Context context,
			SubscriptionValidationListener validationListener,
			SubscriptionValidationRequest validationRequest) {
		log.debug("validateSubs " + validationRequest);

		if (this.getBillingHandler() != null) {
			log.debug("restoreItem billingHandler exist");
			BillingError error = new BillingError(1, 1, "billingHandler exist");
			SubscriptionValidationResult validationResult = new SubscriptionValidationResult(error);
			validationListener.onValidationResult(validationResult);
			return;
		}
		executeHandler(new ValidateSubsHandler(context, validationListener, validationRequest));
	}
	
    // ---------------------------------------------------
	public BillingHandler getBillingHandler() {
		return billingHandler;
	}

	public void setBillingHandler(BillingHandler billingHandler) {
		this.billingHandler = billingHandler;
	}


}
