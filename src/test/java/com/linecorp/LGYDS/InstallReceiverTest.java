/*
 * Sends an install referrer broadcast to the app's own package, then checks that the referrer is
 * stored in trident.preferences and handed to Adjust.
 */
package com.linecorp.LGYDS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {

    @Test
    public void installReferrerBroadcastIsStoredAndHandedToAdjust() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=store"));
        // Receivers run on the main looper, so the looper is idled before the results are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("utm_source=store", app.getSharedPreferences("trident.preferences", Context.MODE_PRIVATE)
                .getString("InstallReferrer", null));
        // The referrer must appear in the log under the Adjust tag, worded exactly as shown.
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream().anyMatch(l -> l.msg.equals("referrer: utm_source=store")));
    }
}
