/*
 * Callback that receives the outcome of a LINE login.
 */
package jp.elvivan.android.sdk.login;

public interface LineLoginFutureListener {
	void loginComplete(LineLoginFuture future);
}
