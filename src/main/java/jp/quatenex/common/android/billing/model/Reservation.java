/*
 * Carries the state of one purchase in progress: the context, handler, listener and PurchaseInfo
 * given at construction, plus a confirm URL and an order id filled in later through setters.
 * Before the setters run, getOrderId returns an empty string while getConfirmUrl returns null.
 */
package jp.quatenex.common.android.billing.model;

import android.content.Context;

import jp.quatenex.common.android.billing.BillingListener;
import jp.quatenex.common.android.billing.BillingShopApiHandler;
import jp.quatenex.common.android.billing.PurchaseInfo;

public class Reservation {
	public Context context;
	public BillingShopApiHandler handler;
	private String confirmUrl;

	private String nhnOrderId;

	public BillingListener listener;
	public PurchaseInfo purchaseInfo;

	public Reservation(Context context, BillingShopApiHandler handler, BillingListener listener,
			PurchaseInfo purchaseInfo) {
		this.context = context;
		this.handler = handler;
		this.purchaseInfo = purchaseInfo;
		this.listener = listener;
		nhnOrderId = "";
	}

	public String getConfirmUrl() {
		return confirmUrl;
	}

	public BillingListener getListener() {
		return listener;
	}

	public String getOrderId() {
		return nhnOrderId;
	}
	public void setConfirmUrl(String confirmUrl) {
		this.confirmUrl = confirmUrl;
	}


	/**
	 * Stores into nhnOrderId, the field that getOrderId reads and toString prints.
	 */
	public void setOrderId(String orderId) {
		nhnOrderId = orderId;
	}
	@Override
	public String toString() {
		return "Reservation [nhnOrderId=" + nhnOrderId + ", purchaseInfo=" + purchaseInfo + "]";
	}
	
	
}
