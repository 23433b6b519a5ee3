/*
 * Application subclass that publishes itself through a static field, starts the Air SDK in release
 * phase with a listener that passes each callback's type value to AirArmorJavaWrapper's native
 * hook, and creates the local notification channel. Memory pressure signals are passed on to
 * Trident and to native code.
 */
package com.linecorp.LGYDS;

import android.app.Application;
import android.util.Log;

import com.linecorp.air.sdk.Api;
import com.linecorp.trident.android.TridentNative;

public class App extends Application {

    private static App instance;

    /**
     * The constructor sets the instance rather than onCreate, so getInstance returns this object
     * as soon as the Application exists, which DeviceHelper.isAmazonApps relies on.
     */
    public App() {
        super();
        instance = this;
    }

    static public App getInstance() {
        return instance;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        TridentNative.onTrimMemory(level);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Api.AirSetPhase(Api.AirPhase.AIR_PHASE_RELEASE);
        int error = Api.AirInitialize(getApplicationContext(), new Api.AirListener() {
            @Override
            public void onCallback(Api.AirCallbackType type, int error, String field) {
                AirArmorJavaWrapper.onAirArmorResult(type.value);
            }
        },1,"");
        // A nonzero AirInitialize result is only logged; startup continues either way.
        if (error != 0) {
            Log.d("AAR", "AirInitialize : Failed");
        } else {
            Log.d("AAR", "AirInitialize : Success");
        }

        LocalNotificationHelper.createLocalNotificationChannel(this);
    }

    @Override
    public void onLowMemory() {
        // super.onLowMemory is not called; only the native notifier runs.
        notifyLowMemory();
    }

    static public native String getAppVer();
    public static native void notifyApplicationDidBecomeActive();
    public static native void notifyLowMemory();
}
