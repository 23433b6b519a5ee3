/*
 * Builds a reservation request as a URL-encoded POST: ParameterUtil turns the PurchaseInfo fields
 * into a flat string map, which is paired with the target URL.
 */
package jp.quatenex.common.android.billing.api.request;

import java.util.Map;

import jp.quatenex.common.android.billing.PurchaseInfo;
import jp.quatenex.common.android.billing.api.util.ParameterUtil;
import jp.quatenex.common.android.billing.commons.HttpPostRequest;
import jp.quatenex.common.android.billing.commons.HttpUrlEncodedRequest;

/**
 * @deprecated 지원하지 않음.
 */
@Deprecated
public class ReserveRequestByParamList implements ReserveRequest {
	
	@Override
	public HttpPostRequest getHttpRequest(String targetUrl, PurchaseInfo paramInfo) {
		Map<String, String> params = ParameterUtil.makeReservationListParam(paramInfo);
    	return new HttpUrlEncodedRequest(targetUrl, params);
	}


}
