package jp.elvivan.android.sdk.internal.api;

/**
 * APIリクエストの実行者を表すインターフェース
 */
public interface RequestDispatcher {
	/**
	 * APIリクエストを実行します。
	 *
	 * @param request
	 * @param future
	 */
	public <RO> void dispatch(ApiRequest request, RequestFuture<RO> future);
}
