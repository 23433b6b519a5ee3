/*
 * Saves the query string of a launch URI to the "trident.preferences" shared preferences under
 * "LaunchURI", replacing any earlier value. Null URIs, URIs without a query, and queries lacking
 * either marker are ignored.
 */
package com.linecorp.trident.interop.growthy;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public class TridentGrowthyLaunchReferrer {

	public static final String TAG = "TridentGrowthyLaunchReferrer";

	private static final String PREF_KEY_LAUNCH_URI = "LaunchURI";
	private static final String PREFERENCES_KEY = "trident.preferences";
	private static final String TRIDENT_TYPE_KEY = "trtype";
	private static final String TRIDENT_TRACKID_KEY = "trid";

	public static void saveLaunchUri(Context c, Uri uri) {
		if (uri == null) return;
		String query = uri.getQuery();
		if (query == null) return;
		// These are plain substring checks: "trtype=push&trid=7" passes, and so does
		// "xtrtypex=1&tridx=2".
		if (query.contains(TRIDENT_TYPE_KEY) == false) return;
		if (query.contains(TRIDENT_TRACKID_KEY) == false) return;

		SharedPreferences pref = c.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_KEY_LAUNCH_URI, uri.getQuery());
		edit.commit();
	}
}
