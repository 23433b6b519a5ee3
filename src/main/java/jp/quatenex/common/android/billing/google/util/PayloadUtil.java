package jp.quatenex.common.android.billing.google.util;

import org.json.JSONException;
import org.json.JSONObject;

import jp.quatenex.common.android.billing.google.model.DeveloperPayload;

/**
 * The developer payload travels with the Google purchase as a compact JSON object:
 * u userHash, o orderId, c confirmUrl, v iabVersion, s consumable, t productType, p price, m currency.
 */
public class PayloadUtil {
	public static String makePayload(String userHash, String orderId, String confirmUrl, String iabVersion,
			boolean consumable, String productType) {
		return makeJson(userHash, orderId, confirmUrl, iabVersion, consumable, productType, null, null);
	}

	public static String makePayloadV3(String orderId, String confirmUrl, String iabVersion, boolean consumable,
			String productType, String price, String currency) {
		return makeJson(null, orderId, confirmUrl, iabVersion, consumable, productType, price, currency);
	}

	private static String makeJson(String userHash, String orderId, String confirmUrl, String iabVersion,
			boolean consumable, String productType, String price, String currency) {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("u", userHash);
			json.putOpt("o", orderId);
			json.putOpt("c", confirmUrl);
			json.putOpt("v", iabVersion);
			json.put("s", consumable);
			json.putOpt("t", productType);
			json.putOpt("p", price);
			json.putOpt("m", currency);
		} catch (JSONException e) {
			// the values are plain strings and booleans
		}
		return json.toString();
	}

	public static DeveloperPayload separatePayload(String payload) {
		DeveloperPayload result = new DeveloperPayload();
		if (payload == null) {
			return result;
		}
		try {
			JSONObject json = new JSONObject(payload);
			result.userId = json.optString("u");
			result.nhnOrderId = json.optString("o");
			result.confirmUrl = json.optString("c");
			result.iabVersion = json.optString("v");
			result.consumable = json.optBoolean("s");
			result.productType = json.optString("t");
		} catch (JSONException e) {
			// a payload written by someone else: nothing of ours in it
		}
		return result;
	}
}
