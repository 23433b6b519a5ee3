// Stand-in for the Adjust SDK's install-referrer receiver (an attribution service, not served here):
// it takes the referrer the way the real receiver does and only logs it.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Adjust", "referrer: " + intent.getStringExtra("referrer"));
    }
}
