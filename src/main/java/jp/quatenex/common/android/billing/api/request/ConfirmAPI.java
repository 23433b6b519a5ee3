package jp.quatenex.common.android.billing.api.request;

import jp.quatenex.common.android.billing.model.ConfirmInfo;
import jp.quatenex.common.android.billing.model.ConfirmResult;

/**
 * Contract for the purchase confirmation call; results are returned in ConfirmResult rather than
 * thrown.
 */
public interface ConfirmAPI {

	/**
	 * confirmPurchase 
	 * 결제 확인 요청을 처리하는 method
	 * @param confirmInfo 결제 확인 요청에 필요한 정보를 담고 있는 Object
	 * @return ConfirmResult 결제확인 처리 결과를 담고 있는 Object
	 */
	ConfirmResult confirmPurchase(ConfirmInfo confirmInfo);

}
