/*
 * Sends a purchase reservation request and maps the JSON reply into a ReservationResult that holds
 * an order id and a flat map of extra fields. reservePurchaseByJson builds a JSON body from
 * PurchaseInfo and passes it to reservePurchase, which accepts any prepared HttpPostRequest.
 * reservePurchase calls HttpUtil.checkApiDelay before each send, then parses the status, message,
 * error code, order id and extras. A non-zero call status, unparsable JSON and other exceptions
 * become fixed status codes instead of propagating.
 */
package jp.quatenex.common.android.billing.api.request;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.quatenex.common.android.billing.PurchaseInfo;
import jp.quatenex.common.android.billing.ReservationResult;
import jp.quatenex.common.android.billing.api.request.helper.HttpAPICallResult;
import jp.quatenex.common.android.billing.api.request.helper.HttpPostAPICaller;
import jp.quatenex.common.android.billing.api.util.HttpUtil;
import jp.quatenex.common.android.billing.api.util.ParameterUtil;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.commons.HttpJsonRequest;
import jp.quatenex.common.android.billing.commons.HttpPostRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @deprecated 지원하지 않음.
 * 결제예정 API 처리 구현 클래스
 */
@Deprecated
public class ReservationAPIImpl extends HttpPostAPICaller implements
		ReservationAPI {

	public static BillingLog log = new BillingLog("billing");

	final private String paramReserveStatus = "status";
	final private String paramReserveError = "errorCode";
	final private String paramReserveMsg = "msg";
	final private String paramReserveOrderId = "orderId";
	final private String paramReserveExtras = "extras";

	// 최대 재시도 횟수
	final private int retryMax = 3;
	private int retryCount = 0;

	/**
	 * Copies each top-level key as a string through optString, so nested objects and numbers are
	 * stored in their string form. A null input, which is what a missing "extras" gives, returns
	 * null rather than an empty map, so readers of ret.extras must handle null.
	 */
	private static Map<String, String> getMapFromJson(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		Iterator<?> keys = obj.keys();
		Map<String, String> map = new HashMap<String, String>();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			map.put(key, obj.optString(key));
		}
		return map;
	}


	@Override
	public ReservationResult reservePurchase(HttpPostRequest reserveRequest) {
		log.debug("reservePurchase start " + reserveRequest.getTargetUrl());

		HttpUtil.checkApiDelay();
		ReservationResult ret = new ReservationResult();
		HttpAPICallResult response = executeAPICall(reserveRequest);
		try {
			if(response.status == 0)
			{
				String entity = response.responseBody;
				log.debug("reservePurchase response:" + entity);
				JSONObject jObj = new JSONObject(entity);
	            ret.status = jObj.getInt(paramReserveStatus);
	            ret.message = jObj.optString(paramReserveMsg, "");
	            ret.errorCode = jObj.optString(paramReserveError, "");
	            ret.nhnOrderId = jObj.optString(paramReserveOrderId, "");
	            ret.extras = getMapFromJson(jObj.optJSONObject(paramReserveExtras));

			}
			else {
				// Any non-zero call status is replaced by 92, so the call's original status and
				// message are dropped.
				ret.status = 92;
				ret.message = "response Entity error"; //TODO. Message Localize
			}
		} catch (JSONException e) {
			log.debug("BillingAPI reservePurchase JSONException");
			// Here a JSON error gives 92 and any other exception gives 99, which is a different
			// pairing from the confirm classes, where a JSON error gives 99.
			ret.status = 92;
			ret.message = "JSONException";//TODO. Message Localize
		} catch (Exception e) {
			log.debug("BillingAPI reservePurchase Exception");
			ret.status = 99;
			ret.message = "Exception"; //TODO. Message Localize
		}
		return ret;
	}

	public ReservationResult reservePurchaseByJson( String targetUrl, PurchaseInfo paramInfo) {

		log.debug("reservePurchaseByJson url : " + targetUrl);
		
		JSONObject params = ParameterUtil.makeReservationJSonParam(paramInfo);
		HttpJsonRequest request = new HttpJsonRequest(targetUrl, params);
		return this.reservePurchase(request);
	}
}
