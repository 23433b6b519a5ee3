package jp.quatenex.common.android.billing.api.request;

import jp.quatenex.common.android.billing.PurchaseInfo;
import jp.quatenex.common.android.billing.commons.HttpPostRequest;

/**
 * 현재는 JSON 방식을 사용하지 않으나, 추후 다시 사용가능성이 있으므로
 * 현재의 구조를 유지하고 interface만 추가함 한다.
 * @deprecated 사용안함.
 */
@Deprecated
public interface ReserveRequest {
	/**
	 * Builds a POST request for the given URL from the purchase info.
	 */
	HttpPostRequest getHttpRequest(String url, PurchaseInfo paramInfo);
}
