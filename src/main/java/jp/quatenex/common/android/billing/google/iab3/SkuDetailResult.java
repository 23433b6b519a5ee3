/*
 * Wraps an IabResult built from the code and message, so a null message falls back to the code's
 * description. querySkuDetails adds to the live list only on OK.
 */
package jp.quatenex.common.android.billing.google.iab3;

import java.util.ArrayList;

/**
 * Product details Google Play returned, with its response code.
 */
public class SkuDetailResult {
	private final IabResult mResult;
	private final ArrayList<SkuDetails> mSkuDetailList = new ArrayList<SkuDetails>();

	public SkuDetailResult(int response, String message) {
		mResult = new IabResult(response, message);
	}

	public boolean isFailure() {
		return mResult.isFailure();
	}

	public ArrayList<SkuDetails> getSkuDetailList() {
		return mSkuDetailList;
	}

	@Override
	public String toString() {
		// The IabResult's own text gives the code and message.
		return "SkuDetailResult [" + mResult + ", skuDetails=" + mSkuDetailList + "]";
	}
}
