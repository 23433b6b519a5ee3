/*
 * Static wrappers that send messages to Android's log at debug, info, warn or error level, all
 * under one fixed tag.
 */
package com.navercorp.npush;

import android.util.Log;

public class FcmLogger {
	private static final String TAG = "NPush";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void warn(String message) {
		Log.w(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void error(String message, Throwable e) {
		Log.e(TAG, message, e);
	}

	public static void error(Throwable e) {
		// The log text is whatever getMessage returns, so it may be null for a throwable built
		// without a message.
		Log.e(TAG, e.getMessage(), e);
	}
}
