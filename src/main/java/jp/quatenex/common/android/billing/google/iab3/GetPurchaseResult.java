/*
 * queryInventory adds purchases to the live list and sets a failing code when the service refuses
 * a page.
 */
package jp.quatenex.common.android.billing.google.iab3;

import java.util.ArrayList;

/**
 * Owned purchases of one item type, with Google Play's response code.
 */
public class GetPurchaseResult {
	private int mResponseCode;
	private final ArrayList<Purchase> mPurchaseList = new ArrayList<Purchase>();

	/**
	 * Starts as OK, so a result counts as successful until a failing code is set.
	 */
	public GetPurchaseResult() {
		this(IabHelper.BILLING_RESPONSE_RESULT_OK);
	}

	public GetPurchaseResult(int responseCode) {
		mResponseCode = responseCode;
	}

	public void setResponseCode(int responseCode) {
		mResponseCode = responseCode;
	}

	/**
	 * True only while the code is 0; purchases already in the list do not change this.
	 */
	public boolean isSuccessed() {
		return mResponseCode == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public ArrayList<Purchase> getPurchaseList() {
		return mPurchaseList;
	}
}
