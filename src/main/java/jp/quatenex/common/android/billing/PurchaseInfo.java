/*
 * Mutable description of one purchase: gateway, user, product, locale, caller return parameter,
 * extra API parameters and product type. clone gives an independent copy, which InAppBilling uses
 * for the purchase it runs.
 */
package jp.quatenex.common.android.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.quatenex.common.android.billing.model.ProductType;

public class PurchaseInfo {
	public PG pg = PG.DEFAULT;
	public String userHash = "";
	public String productId = "";
	public Locale locale;
	public String returnParam = "";
	/**
	 * Final reference, but the contents change; addApiParam puts entries and replaces an existing
	 * key.
	 */
	public final Map<String, String> apiParam = new HashMap<String,String>();
	public boolean consumable = true;
	public ProductType productType = ProductType.INAPP;
	public String redirectUrl = "";
	@Deprecated
	public String receiverUser = "";
	public String shopHandlerParam = "";
	@Deprecated
	public String appstoreLocation = "";
	
	public List<String> oldSkus;
	

	public void addApiParam(String key, String value) {
		apiParam.put(key, value);
	}
	
	@Override
	public PurchaseInfo clone() {
		PurchaseInfo clone = new PurchaseInfo();
		clone.pg = pg;
		clone.userHash = userHash;
		clone.productId = productId;
		clone.locale = locale;
		clone.consumable = consumable;
		clone.productType = productType;
		clone.redirectUrl = redirectUrl;
		clone.shopHandlerParam = shopHandlerParam;
		clone.returnParam = returnParam;
		
		// An empty oldSkus list becomes null in the clone: an empty list in gives null out.
		if (oldSkus != null && !oldSkus.isEmpty()) {
			clone.oldSkus = new ArrayList<String>(oldSkus);
		}
		
		for (Map.Entry<String, String> entry : apiParam.entrySet()) {
			clone.addApiParam(entry.getKey(), entry.getValue());
		}
		return clone;
	}

	@Override
	public String toString() {
		return "PurchaseInfo [pg=" + pg + ", userHash=" + userHash
				+ ", productId=" + productId + ", locale=" + locale
				+ ", returnParam=" + returnParam + ", apiParam=" + apiParam
				+ ", consumable=" + consumable + ", redirectUrl=" + redirectUrl
				+ ", receiverUser=" + receiverUser + ", shopHandlerParam="
				+ shopHandlerParam + ", appstoreLocation=" + appstoreLocation
				+ ", oldSkus=" + oldSkus + "]";
	}
}
