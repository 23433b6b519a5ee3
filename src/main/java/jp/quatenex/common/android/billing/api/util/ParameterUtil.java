/*
 * Builds request parameters for billing server calls from purchase, confirm, restore and failure
 * data. It produces insertion-ordered String maps for form-style requests and JSONObjects for JSON
 * bodies. The builders are independent static methods that share only the key constants, the fixed
 * appStoreCode "GOOGLE" and the BillingTestConfig flags read at call time. Each public builder
 * logs its result at debug level before returning it.
 */
package jp.quatenex.common.android.billing.api.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.quatenex.common.android.billing.PurchaseInfo;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.commons.LanguageTagBuilder;
import jp.quatenex.common.android.billing.commons.StringUtils;
import jp.quatenex.common.android.billing.log.PurchaseFailInfo;
import jp.quatenex.common.android.billing.model.ConfirmInfo;
import jp.quatenex.common.android.billing.restore.model.RestoreReceipt;
import jp.quatenex.common.android.billing.test.BillingTestConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParameterUtil {
	
	public static BillingLog log = new BillingLog("billing");
	
	/**
	 * Key names shared by the reservation and confirm builders; userHash, appStoreCode and pgCode
	 * appear in both.
	 */
	private static final String RESERVE_USER_HASH = "userHash";
	private static final String RESERVE_PRODUCT_ID = "productId";
	private static final String RESERVE_APPSTORE_CODE = "appStoreCode";
	private static final String RESERVE_APPSTORE_LOCATION = "location";
	private static final String RESERVE_PG_CODE = "pgCode";
	private static final String RESERVE_LANGUAGE = "language";
	private static final String RESERVE_RECEIVER = "receiverUserHash";
	private static final String RESERVE_REDIRECT_URL = "redirectUrl";
	private static final String RESERVE_RETURN_PARAM = "returnParam";
	
	/**
	 * Public so callers can use the same key; makePurchaseConfirmListParam looks this key up in
	 * ConfirmInfo.additionalInfo.
	 */
	public static final String CONFIRM_CONFIRM_TYPE = "confirmType";
	public static final String CONFIRM_PRODUCT_TYPE = "productType";
	
	@Deprecated()
	public static Map<String, String> makeReservationListParam(PurchaseInfo purchasInfo) {
		// LinkedHashMap keeps the put order, so the logged map and any iteration over it follow
		// the order below.
		Map<String, String> reserveParam = new LinkedHashMap<String, String>(); 
		reserveParam.put(RESERVE_USER_HASH, purchasInfo.userHash);
		reserveParam.put(RESERVE_PRODUCT_ID, purchasInfo.productId);
		reserveParam.put(RESERVE_APPSTORE_CODE, "GOOGLE");
		reserveParam.put(RESERVE_APPSTORE_LOCATION, purchasInfo.appstoreLocation);
		// pg must be non-null. A null locale yields "" from LanguageTagBuilder, and a Taiwan
		// Chinese locale yields "zh-Hant".
		reserveParam.put(RESERVE_PG_CODE, purchasInfo.pg.toString());
		reserveParam.put(RESERVE_LANGUAGE, LanguageTagBuilder.build(purchasInfo.locale));
		
		// returnParam, receiverUser and redirectUrl must be non-null because length() is called on
		// them. An empty string leaves the key out entirely instead of sending an empty value.
		if(purchasInfo.returnParam.length() > 0) {
			reserveParam.put(RESERVE_RETURN_PARAM, purchasInfo.returnParam);
		}
		
		if(purchasInfo.receiverUser.length() > 0) {
			reserveParam.put(RESERVE_RECEIVER, purchasInfo.receiverUser);
		}
		
		if(purchasInfo.redirectUrl.length() > 0) {
			reserveParam.put(RESERVE_REDIRECT_URL, purchasInfo.redirectUrl);
		}
		//add api param
		setAddtionalListParam(reserveParam, purchasInfo.apiParam);
		log.debug("makeReservationListParam : " + reserveParam);
		return reserveParam;
	}

	
	
	@Deprecated
	public static JSONObject makeReservationJSonParam(PurchaseInfo purchasInfo) {
		JSONObject json = new JSONObject();
		try {
			json.put(RESERVE_USER_HASH, purchasInfo.userHash);
			json.put(RESERVE_PRODUCT_ID, purchasInfo.productId);
			json.put(RESERVE_APPSTORE_CODE, "GOOGLE");
			json.put(RESERVE_APPSTORE_LOCATION, purchasInfo.appstoreLocation);
			json.put(RESERVE_PG_CODE, purchasInfo.pg.toString());
			json.put(RESERVE_LANGUAGE, LanguageTagBuilder.build(purchasInfo.locale));
			
			if(purchasInfo.returnParam.length() > 0) {
				json.put(RESERVE_RETURN_PARAM, purchasInfo.returnParam);
			}
			
			if(purchasInfo.receiverUser.length() > 0) {
				json.put(RESERVE_RECEIVER, purchasInfo.receiverUser);
			}
			
			if(purchasInfo.redirectUrl.length() > 0) {
				json.put(RESERVE_REDIRECT_URL, purchasInfo.redirectUrl);
			}
			
			// Extra apiParam keys are put after the fixed ones, so a matching key overwrites the
			// fixed value in the JSON.
			for (String key : purchasInfo.apiParam.keySet()) {
				json.put(key, purchasInfo.apiParam.get(key));
			}
		} catch (JSONException e) {
			//do nothing
		}
		log.debug("makeReservationJSonParam : " + json.toString());
		return json;
	}

	public static Map<String, String> makePurchaseConfirmListParam(ConfirmInfo confirmInfo) {
		Map<String, String> reserveParam = new LinkedHashMap<String, String>();
		reserveParam.put(RESERVE_USER_HASH, confirmInfo.userId);
		reserveParam.put(RESERVE_APPSTORE_CODE, "GOOGLE");
		// Receipt and signature are passed as given here, while the restore builder URL-encodes
		// its receipts.
		reserveParam.put("receipt", confirmInfo.signedData);
		reserveParam.put("signature", confirmInfo.signature);
		reserveParam.put(RESERVE_PG_CODE, confirmInfo.pg.toString());
		reserveParam.put("iabVersion", confirmInfo.iabVersion);

		// Both test switches are read on each call. ignoreReceipt is added only when virtual
		// purchase is on, and seller only when it is non-empty.
		if (BillingTestConfig.virtualPurchase) {
			reserveParam.put("ignoreReceipt", "true");
		}

		if (StringUtils.isNotEmpty(BillingTestConfig.seller)) {
			reserveParam.put("seller", BillingTestConfig.seller);
		}

		// The stored value must be a String or the cast throws ClassCastException; an absent key
		// simply omits confirmType.
		if (confirmInfo.additionalInfo.containsKey(CONFIRM_CONFIRM_TYPE)) {
			reserveParam.put(CONFIRM_CONFIRM_TYPE,
					(String) confirmInfo.additionalInfo.get(CONFIRM_CONFIRM_TYPE));
		}

		log.debug("makeConfirmListParam param : " + reserveParam);
		return reserveParam;
	}
	
	/**
	 * Joins items with commas, adding a separator only once the accumulated text is non-empty. For
	 * example, ["a","b c"] with encoding gives "a,b+c", and an empty list gives "".
	 */
	private static String makeListToString(List<String> list, boolean encoding) {
		String toString = "";
		for (String item : list) {
			if (StringUtils.isNotEmpty(toString)) {
				toString += ",";
			}
			if (encoding) {
				try {
					toString += URLEncoder.encode(item, "UTF-8");
					continue;
				} catch (UnsupportedEncodingException e) {
					// skip items that cannot be encoded
					continue;
				}
			}
			toString += item;
		}
		return toString;
	}
	
	public static Map<String, String> makeRestoreConfirmListParam(RestoreReceipt restoreReceipt) {
		Map<String, String> reserveParam = new LinkedHashMap<String, String>();
		reserveParam.put(RESERVE_APPSTORE_CODE, "GOOGLE");
		// Receipts are URL-encoded, so a comma inside a receipt becomes %2C and the only literal
		// commas are separators. Signatures are joined as they are.
		reserveParam.put("receipts", makeListToString(restoreReceipt.receipts, true));
		reserveParam.put("signatures", makeListToString(restoreReceipt.signatures, false));
		reserveParam.put("iabVersion", restoreReceipt.iabVersion);
		log.debug("makeRestoreConfirmListParam param : " + reserveParam);
		return reserveParam;
	}
	
	private static void setAddtionalListParam(Map<String, String> param, Map<String, String> apiParam) {
		for (String key : apiParam.keySet()) {
			param.put(key, apiParam.get(key));
		}
	}
	
	
	
	/**
	 * Produces {"bundleId":…, "appStoreCode":"GOOGLE", "purchaseLogs":[…]}, with one array element
	 * per PurchaseFailInfo in list order.
	 */
	public static JSONObject makeErrorLogJSonParam(String bundleId, List<PurchaseFailInfo> failInfoList) {
		JSONObject json = new JSONObject();
		try {
			json.put("bundleId", bundleId);
			json.put("appStoreCode", "GOOGLE");

			json.put("purchaseLogs", makeFailInfoToJson(failInfoList));
			
		} catch (JSONException e) {
			log.error("makeErrorLogJSonParam", e);
		}
		log.debug("makeErrorLogJSonParam : " + json.toString());
		return json;
	}
	
	/**
	 * Any exception stops the loop, and the array is returned with only the items built before it.
	 */
	private static JSONArray makeFailInfoToJson(List<PurchaseFailInfo> failInfoList) {
		JSONArray json = new JSONArray();
		
		try {
			for (PurchaseFailInfo failInfo : failInfoList) {
				JSONObject item = new JSONObject();
				item.put("userHash", failInfo.userHash);
				item.put("orderId", failInfo.orderId);
				item.put("receipt", failInfo.receipt);
				item.put("productId", failInfo.productId);
				item.put("issueTime", failInfo.issueTime);
				item.put("statusCode", failInfo.statusCode);
				item.put("statusMsg", failInfo.statusMsg);
				item.put("confirmUrl", failInfo.confirmUrl);
				item.put("pgCode", failInfo.pgCode);
				item.put("iabVersion", failInfo.iabVersion);
				
				// extras is written as a nested object only when it is non-null and non-empty;
				// otherwise the key is absent.
				if (failInfo.extras != null && failInfo.extras.size() > 0) {
					item.put("extras", new JSONObject(failInfo.extras));
				}
				
				json.put(item);
			}
		} catch (Exception e) {
			log.error("makeFailInfoToJson", e);
		}
		return json;
	}
	
	/**
	 * Each map entry becomes its own single-key object. For example, {a=1, b=2} gives
	 * [{"a":"1"},{"b":"2"}] in the map's iteration order.
	 */
	private static JSONArray makeExtraInfoToJSon(Map<String, String> params) {
		JSONArray json  = new JSONArray();
		try {
			Set<String> keySet = params.keySet();
			for (String key : keySet) {
				JSONObject item = new JSONObject();
				item.put(key, params.get(key));
				json.put(item);
			}
		} catch (Exception e) {
			log.error("makeExtraInfoToJSon", e);
		}
		return json;
	}
}
