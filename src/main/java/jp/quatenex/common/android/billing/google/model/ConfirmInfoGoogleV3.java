/*
 * Adds Google Play purchase details to ConfirmInfo: product id, purchase token, whether the item
 * is consumable, a virtualConfirm flag and the store's order id.
 */
package jp.quatenex.common.android.billing.google.model;

import jp.quatenex.common.android.billing.PG;
import jp.quatenex.common.android.billing.model.ConfirmInfo;

public class ConfirmInfoGoogleV3 extends ConfirmInfo {
	public String productId;
	public String purchaseToken;
	public boolean consumable;
	/**
	 * No constructor sets this, so it stays false until assigned directly.
	 */
	public boolean virtualConfirm;
	public String storeOrderId;

	public ConfirmInfoGoogleV3(String url, String nhnOrderId, String userId, String signedData, String signature,
			PG pg, String iabVersion, String productId, String purchaseToken, boolean consumable) {
		super(url, nhnOrderId, userId, signedData, signature, pg, iabVersion);
		this.productId = productId;
		this.purchaseToken = purchaseToken;
		this.consumable = consumable;
	}

	/**
	 * Same as the ten-argument constructor, then also sets storeOrderId, which stays null
	 * otherwise.
	 */
	public ConfirmInfoGoogleV3(String url, String nhnOrderId, String userId, String signedData, String signature,
			PG pg, String iabVersion, String productId, String purchaseToken, boolean consumable, String storeOrderId) {
		this(url, nhnOrderId, userId, signedData, signature, pg, iabVersion, productId, purchaseToken, consumable);
		this.storeOrderId = storeOrderId;
	}

	/**
	 * Appends these fields to the parent's text, with the purchase token shown in full.
	 */
	@Override
	public String toString() {
		return "ConfirmInfoGoogleV3 [" + super.toString() + ", productId=" + productId + ", purchaseToken="
				+ purchaseToken + ", consumable=" + consumable + ", virtualConfirm=" + virtualConfirm
				+ ", storeOrderId=" + storeOrderId + "]";
	}
}
