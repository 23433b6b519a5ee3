package jp.quatenex.common.android.billing.api.request;

import jp.quatenex.common.android.billing.PurchaseInfo;
import jp.quatenex.common.android.billing.api.util.ParameterUtil;
import jp.quatenex.common.android.billing.commons.HttpJsonRequest;
import jp.quatenex.common.android.billing.commons.HttpPostRequest;

import org.json.JSONObject;

/**
 * @deprecated 지원하지 않음.
 * 현재는 JSON 방식을 사용하지 않으나, 추후 다시 사용가능성이 있으므로
 * 현재의 구조를 유지하고 Json 방식으로 생성하는 코드만 추가한다.
 */
@Deprecated
public class ReserveRequestByParamJson implements ReserveRequest {

	/**
	 * Sends the reservation parameters as a JSON body rather than as form fields.
	 */
	@Override
	public HttpPostRequest getHttpRequest(String targetUrl, 
			PurchaseInfo paramInfo) {
		
		JSONObject params = ParameterUtil.makeReservationJSonParam(paramInfo);
		return new HttpJsonRequest(targetUrl, params);
	}

}
