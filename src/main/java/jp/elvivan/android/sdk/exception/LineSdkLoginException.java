/*
 * Checked exception for a failed login, exposing its LineSdkLoginError reason as a public final
 * field.
 */
package jp.elvivan.android.sdk.exception;

public class LineSdkLoginException extends Exception {
	public final LineSdkLoginError error;

	public LineSdkLoginException(LineSdkLoginError error, String message) {
		super(message);
		this.error = error;
	}
}
