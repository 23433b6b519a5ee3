/*
 * Stores the "referrer" extra of an incoming broadcast in the "trident.preferences" shared
 * preferences under "InstallReferrer", replacing any earlier value. A missing or empty referrer
 * leaves the stored value untouched.
 */
package com.linecorp.trident.interop.growthy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class TridentGrowthyInstallListener extends BroadcastReceiver {

	private static final String TAG = "TridentGrowthyInstallListener";
	private static final String PREF_KEY_INSTALL_REFERRER = "InstallReferrer";
	private static final String PREFERENCES_KEY = "trident.preferences";

	public void onReceive(Context context, Intent intent) {
		String referrerUri = intent.getStringExtra("referrer");
		if (TextUtils.isEmpty(referrerUri) == false) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			edit.putString(PREF_KEY_INSTALL_REFERRER, referrerUri);
			// commit writes synchronously, so the value is on disk before onReceive returns.
			edit.commit();
		}
		return;
	}
}
