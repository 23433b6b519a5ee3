/*
 * Read side of a request's outcome: status, the result object on success, the cause on failure.
 */
package jp.elvivan.android.sdk.api;

public interface ApiRequestFuture<RO> {
	FutureStatus getStatus();

	RO getResponseObject();

	Throwable getCause();
}
