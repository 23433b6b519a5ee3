/*
 * Forwards each install broadcast first to the growthy install listener and then to the Adjust
 * referrer receiver, so both libraries see the same intent through one registered receiver.
 */
package com.linecorp.LGYDS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.linecorp.trident.interop.growthy.TridentGrowthyInstallListener;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new TridentGrowthyInstallListener().onReceive(context, intent);
        new AdjustReferrerReceiver().onReceive(context, intent);
    }
}
