package jp.quatenex.common.android.billing.api.request;

import jp.quatenex.common.android.billing.api.result.RestoreConfirmResult;
import jp.quatenex.common.android.billing.restore.model.RestoreReceipt;

/**
 * 앱복원 확인 API실행
 *
 */
public interface RestoreConfirmAPI {

	/**
	 * 앱복원결제 소비 처리를 한다.
	 * @param targetUrl 앱복원 API URL
	 * @param confirmInfo 앱복원 확인 요청 정보
	 * @return 앱복원 확인 응답
	 */
	RestoreConfirmResult confirmRestore(String targetUrl, RestoreReceipt confirmInfo);
}
