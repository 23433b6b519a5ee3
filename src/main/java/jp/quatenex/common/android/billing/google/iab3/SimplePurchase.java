package jp.quatenex.common.android.billing.google.iab3;

/**
 * The part of a purchase that consuming it needs.
 */
public class SimplePurchase {
	public String mSku;
	public String mToken;

	public SimplePurchase(String sku, String token) {
		mSku = sku;
		mToken = token;
	}
}
