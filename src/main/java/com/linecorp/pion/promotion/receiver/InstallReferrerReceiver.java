package com.linecorp.pion.promotion.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * {@link BroadcastReceiver} that passes the install referrer broadcast on to the
 * MarketingTrackingSDK receiver.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
       // Creates a new receiver for each broadcast and forwards the same context and intent
       // unchanged.
       new com.linecorp.games.MarketingTrackingSDK.receiver.InstallReferrerReceiver().onReceive(context, intent);
    }
}
