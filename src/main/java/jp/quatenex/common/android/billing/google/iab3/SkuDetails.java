/*
 * Parses one product's JSON for its price and currency code, keeping the raw text for toString;
 * invalid JSON throws JSONException.
 */
package jp.quatenex.common.android.billing.google.iab3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one product as Google Play lists it.
 */
public class SkuDetails {
	private final String mJson;
	private final long mPriceAmountMicros;
	private final String mPriceCurrencyCode;

	public SkuDetails(String json) throws JSONException {
		mJson = json;
		JSONObject o = new JSONObject(json);
		// Micros are millionths of the currency unit, so 1990000 means 1.99; an absent field gives
		// 0.
		mPriceAmountMicros = o.optLong("price_amount_micros");
		// An absent currency code gives "" rather than null.
		mPriceCurrencyCode = o.optString("price_currency_code");
	}

	public long getPriceAmountMicros() {
		return mPriceAmountMicros;
	}

	public String getPriceCurrencyCode() {
		return mPriceCurrencyCode;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
