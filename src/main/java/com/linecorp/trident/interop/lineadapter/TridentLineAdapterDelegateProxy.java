/*
 * Forwards the outcome of a login future to native code through nativeCall, tagged with the ctx
 * and id captured at construction. Success sends true with the access token. Cancellation sends
 * error type -1. Any other outcome sends false with a negative error type derived from the cause,
 * plus the cause's message.
 */
package com.linecorp.trident.interop.lineadapter;

import android.app.Activity;

import java.lang.ref.WeakReference;

import jp.elvivan.android.sdk.exception.LineSdkLoginError;
import jp.elvivan.android.sdk.exception.LineSdkLoginException;
import jp.elvivan.android.sdk.login.LineLoginFuture;
import jp.elvivan.android.sdk.login.LineLoginFutureListener;

public class TridentLineAdapterDelegateProxy implements LineLoginFutureListener {

	private final static String TAG = "TridentLineAdapterDelegateProxy";

	private final long ctx;
	private final long id;
	private final WeakReference<Activity> mActivity;

	TridentLineAdapterDelegateProxy(long ctx, long id, Activity activity) {
		this.ctx = ctx;
		this.id = id;
		this.mActivity = new WeakReference<Activity>(activity);
	}

	// NATIVE CALLS

	private native static void nativeCall(final long ctx,
			final long lambdaPtr, boolean result, String error_message,
			int error_type, String error_message2);

	// END NATIVE CALLS

	// LINE CALLBACKS

	@Override
	public void loginComplete(LineLoginFuture future) {

		// An id of zero or below, or a null future, means nothing is sent to the native side.
		if (this.id > 0
				&& future != null) {

			switch (future.getProgress()) {
			case SUCCESS:
				// On success the token travels in the error_message slot, with error type 0 and an
				// empty second message.
				nativeCall(this.ctx, this.id, true, future.getAccessToken()
						.accessToken, 0, "");

				return;
			case CANCELED:
				nativeCall(this.ctx, this.id, false, "", -1,
						"LOGIN CANCELED BY USER");
				return;
			default:
				// Mapping for SDK errors: UNKNOWN -5, FAILED_WEB_LOGIN -4, FAILED_A2A_LOGIN -3,
				// FAILED_START_LOGIN_ACTIVITY -2. Any other enum value leaves 0.
				int error_type = 0;
				String error_message = future.getCause().getMessage();

				Throwable cause = future.getCause();

				if (cause instanceof LineSdkLoginException) {

					LineSdkLoginException e = (LineSdkLoginException) cause;

					switch (e.error) {
					case UNKNOWN:
						error_type = -5;
						break;
					case FAILED_WEB_LOGIN:
						error_type = -4;
						break;
					case FAILED_A2A_LOGIN:
						error_type = -3;
						break;
					case FAILED_START_LOGIN_ACTIVITY:
						error_type = -2;
						break;
					}

				} else {
					// Causes that are not LineSdkLoginException are reported as -5.
					error_type = -5;
				}

				nativeCall(this.ctx, this.id, false, "", error_type,
						error_message);
				break;
			}

		}
	}
}
