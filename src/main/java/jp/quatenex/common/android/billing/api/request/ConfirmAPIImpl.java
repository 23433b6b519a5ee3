/*
 * Sends a purchase confirmation as a URL-encoded POST and turns the JSON reply into a
 * ConfirmResult. confirmPurchase builds the parameters from ConfirmInfo through ParameterUtil and
 * pairs them with the URL carried in the same ConfirmInfo. It sends them through the inherited
 * executeAPICall, then copies the reply's status, message, error code, return parameter, level and
 * retry flag into the result. A failed call keeps the call's own status and message, while a
 * missing body or JSON that cannot be parsed becomes status 92 or 99.
 */
package jp.quatenex.common.android.billing.api.request;

import java.util.LinkedHashMap;

import jp.quatenex.common.android.billing.api.request.helper.HttpAPICallResult;
import jp.quatenex.common.android.billing.api.request.helper.HttpPostAPICaller;
import jp.quatenex.common.android.billing.api.util.ParameterUtil;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.commons.HttpUrlEncodedRequest;
import jp.quatenex.common.android.billing.model.ConfirmInfo;
import jp.quatenex.common.android.billing.model.ConfirmResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 결제확인 API 처리 구현 클래스
 */
public class ConfirmAPIImpl extends HttpPostAPICaller implements ConfirmAPI {

	public static BillingLog log = new BillingLog("billing");

	/**
	 * 결제확인을 요청한다.
	 * @param confirmInfo 결제확인 요청에 필요한 정보 object
	 * @return 결제확인 처리 결과
	 */
	@Override
	public ConfirmResult confirmPurchase(ConfirmInfo confirmInfo) {
		log.debug("confirmPurchase url : " + confirmInfo.url);
		// The result is created with the order id up front, so every return path, including the
		// error paths, carries that id.
		ConfirmResult ret = new ConfirmResult(confirmInfo.nhnOrderId);

		// The cast assumes ParameterUtil returns a LinkedHashMap; any other Map type would throw
		// ClassCastException before the try block.
		LinkedHashMap<String, String> paramMap = (LinkedHashMap<String, String>) ParameterUtil.makePurchaseConfirmListParam(confirmInfo);
		try {
			//Request작성
			HttpUrlEncodedRequest request = new HttpUrlEncodedRequest(confirmInfo.url, paramMap);
			
			//API호출
			HttpAPICallResult response = executeAPICall(request);
			
			// Parsing needs both a zero call status and a non-null body.
			if(response.status == 0 && response.responseBody != null) {
				String rawJSONString = response.responseBody;
				
				log.debug("confirmPurchase response:" + rawJSONString);
				//JSON Parsing
				JSONObject jsonObj = new JSONObject(rawJSONString);
				// getInt throws when "status" is absent, which sends control to the catch and
				// gives status 99. The other keys use opt defaults, so missing keys become empty
				// strings or false.
				ret.status = jsonObj.getInt("status");
				ret.message = jsonObj.optString("msg", "");
				ret.errorCode = jsonObj.optString("errorCode", "");
				ret.returnParam = jsonObj.optString("returnParam", "");
				ret.level = jsonObj.optString("level", "");
				ret.retry = jsonObj.optBoolean("retriable", false);
			}
			// responseEntity 값이 null인 경우
			else if(response.responseBody == null)
			{
	            // This branch is checked before the status branch. A null body gives 92 even when
	            // the call status is non-zero, for example 5, so that status is lost.
	            ret.status = 92;
			}
			else {
				ret.status = response.status;
				ret.message = response.message;
			}

		}  catch (JSONException e) {
			log.debug("BillingAPI confirmPurchase JSONException", e);
			// Status 99 is set with a fixed message text, replacing any fields already copied from
			// the reply.
			ret.status = 99;
			ret.message = "ClientProtocolException";
		} 

		return ret;
	}



}
