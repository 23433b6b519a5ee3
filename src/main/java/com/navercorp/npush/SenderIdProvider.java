package com.navercorp.npush;

import android.content.Context;
import android.content.SharedPreferences;

public class SenderIdProvider {
	private static String className = null;

	/**
	 * Returns the IntentService class name stored in the preferences, or the
	 * package's {@code FcmIntentService} when none is stored.
	 * 
	 * @param context
	 * @return IntentService class name
	 */
	public static String getIntentServiceClassName(Context context) {
		// Looked up once and then cached for the process, so later preference changes are not
		// seen. For example, package "com.example.app" gives "com.example.app.FcmIntentService".
		if (className == null) {
			SharedPreferences discoveryPref = context.getSharedPreferences("com.nhn.android.fcm", Context.MODE_PRIVATE);
			String serviceClassName = discoveryPref.getString("className", null);
			if (serviceClassName == null) {
				serviceClassName = context.getPackageName() + ".FcmIntentService";
			}
			className = serviceClassName;
		}
		FcmLogger.debug("[FcmSettings] Get IntentService ClassName : " + className);
		return className;
	}
}
