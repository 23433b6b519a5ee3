package jp.quatenex.common.android.billing.api.request;

import jp.quatenex.common.android.billing.ReservationResult;
import jp.quatenex.common.android.billing.commons.HttpPostRequest;

/**
 * @deprecated 지원하지 않음.
 * createOrder에 대한 interface
 */
@Deprecated
public interface ReservationAPI {

	/**
	 * 결제 예정
	 * @param reserveRequest 결제 예정에 필요한 정보를 담고 있는 Object
	 * @return 결제 예정 함수의 처리 결과를 담고 있는 object
	 */
	ReservationResult reservePurchase(HttpPostRequest reserveRequest);


	
}
