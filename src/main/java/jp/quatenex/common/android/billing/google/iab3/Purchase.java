/*
 * Keeps the JSON text and signature as given and reads its fields once in the constructor. Text
 * that is not a JSON object throws JSONException, and a null string fails with
 * NullPointerException inside the parser.
 */
package jp.quatenex.common.android.billing.google.iab3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Google Play reports it: the signed purchase JSON and its signature.
 */
public class Purchase {
	private final String mItemType;
	private final String mOriginalJson;
	private final String mSignature;
	private final String mOrderId;
	private final String mSku;
	private final long mPurchaseTime;
	private final String mDeveloperPayload;
	private final String mToken;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		// The JSON text is kept verbatim beside its signature, so the signed text can be passed on
		// as it was received.
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		// optString and optLong give "" and 0 for absent fields instead of throwing, so an entry
		// without purchaseToken yields an empty token.
		mOrderId = json.optString("orderId");
		mSku = json.optString("productId");
		mPurchaseTime = json.optLong("purchaseTime");
		// Only the payload tells absent (null) from present but empty.
		mDeveloperPayload = json.has("developerPayload") ? json.optString("developerPayload") : null;
		mToken = json.optString("purchaseToken");
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		// Prints the raw JSON with the item type, not the parsed fields.
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
