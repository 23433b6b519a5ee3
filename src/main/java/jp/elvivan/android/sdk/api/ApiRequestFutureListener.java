/*
 * Callback that receives the future once its request has completed.
 */
package jp.elvivan.android.sdk.api;

public interface ApiRequestFutureListener<RO> {
	void requestComplete(ApiRequestFuture<RO> future);
}
