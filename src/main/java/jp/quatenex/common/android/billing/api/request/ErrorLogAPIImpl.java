/*
 * Posts a batch of purchase failure records as a JSON text body and reports whether the server
 * accepted them. sendFailLog builds the JSON from the user number and the list through
 * ParameterUtil, then sends it with the inherited executeAPICall. It returns true only when the
 * call status and the reply's own "status" field are both 0.
 */
package jp.quatenex.common.android.billing.api.request;

import java.util.List;

import jp.quatenex.common.android.billing.api.request.helper.HttpAPICallResult;
import jp.quatenex.common.android.billing.api.request.helper.HttpPostAPICaller;
import jp.quatenex.common.android.billing.api.util.ParameterUtil;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.commons.HttpTextRequest;
import jp.quatenex.common.android.billing.log.PurchaseFailInfo;

import org.json.JSONObject;

/**
 * 결제 오류 로그 전송 API 실행을 담당하는 클래스 
 *
 */
public class ErrorLogAPIImpl extends HttpPostAPICaller {

	public static BillingLog log = new BillingLog("billing");
	

	public boolean sendFailLog(String targetUrl, String userNo, List<PurchaseFailInfo> dataList) {

		log.debug("sendFailLog url : " + targetUrl);
		
		JSONObject params = ParameterUtil.makeErrorLogJSonParam(userNo, dataList);		
		
		HttpTextRequest request = new HttpTextRequest(targetUrl, params.toString());
		HttpAPICallResult response = executeAPICall(request);
		
		try {
			if(response.status == 0)
			{
				String entity = response.responseBody;
	
				log.debug("sendFailLog response:" + entity);
				JSONObject jObj = new JSONObject(entity);
				// Any other value, a missing key or an exception while parsing falls through to
				// false.
				if( jObj.getInt("status") == 0)
				{
					return true;
				}
			}
			else {
				log.debug("sendFailLog response null");
			}
		}
		catch (Exception e)
		{
			log.debug("ErrorLogAPIImpl Exception", e);
		}

		return false;
	}
	
	
	
}
