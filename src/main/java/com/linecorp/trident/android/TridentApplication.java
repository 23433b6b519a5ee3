/*
 * Application subclass that passes each memory-trim callback, with its level, to TridentNative
 * after the platform's own handling.
 */
package com.linecorp.trident.android;

import android.app.Application;

public class TridentApplication extends Application {

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        TridentNative.onTrimMemory(level);
    }

}
