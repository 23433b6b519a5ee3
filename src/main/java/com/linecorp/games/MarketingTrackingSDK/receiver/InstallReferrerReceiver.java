/*
 * Handles the install-referrer broadcast once per install. It turns the "referrer" extra into a
 * tracking URI through MarketingTrackingManager, or builds an organic URI when the extra is
 * absent. It then stamps the URI with the current local time and stores it as the deferred
 * deeplink. The first-launch flag in PreferenceCache gates the work and is cleared at the end, so
 * later broadcasts are ignored.
 */
package com.linecorp.games.MarketingTrackingSDK.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.linecorp.games.MarketingTrackingSDK.MarketingTrackingManager;
import com.linecorp.games.MarketingTrackingSDK.internal.util.PreferenceCache;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InstallReferrerReceiver extends BroadcastReceiver {
    static final String TAG = "PION_INSTALL_REFERRER";

    @Override
    public void onReceive(Context context, Intent intent) {
        // isFirstLaunch defaults to true, so the first broadcast after install passes this check.
        if (!PreferenceCache.getInstance().isFirstLaunch(context)) {
            Log.d(TAG, "InstallReferrerReceiver already used");
            return;
        }

        Log.d(TAG, "Start install referrer receiver");

        String referrerString = intent.getStringExtra("referrer");

        Uri referrerUri;
        // A null or empty extra is handled the same way and takes the organic path with an empty
        // argument.
        if (referrerString != null && !referrerString.isEmpty()) {
            referrerUri = MarketingTrackingManager.getInstance().parseReferrer(Uri.parse(referrerString));
        } else {
            referrerUri = MarketingTrackingManager.getInstance().createOrganicUri("");
        }

        // ISO 8601 timestamp with a colon inserted into the zone offset (+0900 -> +09:00)
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ") {
            @Override
            public StringBuffer format(Date date, StringBuffer toAppendTo,
                                       FieldPosition pos) {
                StringBuffer sb = super.format(date, toAppendTo, pos);
                // The offset is counted back from the end of the whole buffer, so the colon lands
                // inside the zone only because Z is the last field of the pattern and nothing
                // follows it.
                return sb.insert(sb.length()-2, ':');
            };
        };

        String saveinstallReferredDateAsISO8601 = format.format(new Date());
        // The timestamp is added as the "installReferrer" query parameter on whichever URI was
        // chosen above.
        referrerUri = referrerUri.buildUpon().appendQueryParameter("installReferrer", saveinstallReferredDateAsISO8601).build();
        Log.d(TAG, "install referrer deeplink : " + referrerUri);
        // The first-launch flag is cleared last, after the install-log flag and the deeplink are
        // stored, so a broadcast is only marked as used once its data has been written.
        PreferenceCache.getInstance().setShouldSendInstallLog(context, true);
        PreferenceCache.getInstance().setDeferredDeeplink(context, referrerUri.toString());
        PreferenceCache.getInstance().setFirstLaunch(context, false);

    }
}
