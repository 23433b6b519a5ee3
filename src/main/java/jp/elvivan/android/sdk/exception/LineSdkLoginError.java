/*
 * Reasons a LINE login can fail, carried by LineSdkLoginException.
 */
package jp.elvivan.android.sdk.exception;

public enum LineSdkLoginError {
	UNKNOWN,
	FAILED_WEB_LOGIN,
	FAILED_A2A_LOGIN,
	FAILED_START_LOGIN_ACTIVITY
}
