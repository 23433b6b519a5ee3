/*
 * Robolectric tests of the device facts the game reads through DeviceHelper and
 * StringCheckerHelper: country, time offset, language code, OS and app versions, memory, free
 * storage, the installing store, orientation and the advertising ID. ShadowDeviceHelper makes
 * DeviceHelper.getOrientation return the static orientation field, so a test sets that field
 * before calling resetOrientation. Advertising ID lookups run on a worker thread while the test
 * idles the main looper, because Robolectric delivers service connections on the main looper,
 * which has to keep running while the worker waits.
 */
package com.linecorp.LGYDS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;

import com.linecorp.trident.android.TridentAdvertisingIdHelper;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceHelperTest.ShadowDeviceHelper.class)
public class DeviceHelperTest {
    /**
     * Returned by the shadowed getOrientation; set it before each resetOrientation call.
     */
    static int orientation;

    @Implements(DeviceHelper.class)
    public static class ShadowDeviceHelper {
        @Implementation
        protected static int getOrientation() {
            return orientation;
        }
    }

    /**
     * Runs call on its own thread and idles the main looper every 5 ms until the call finishes, so
     * a call that blocks on main-thread work can still complete; the executor is shut down even if
     * get throws.
     */
    private static <T> T offMainThread(Callable<T> call) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<T> future = executor.submit(call);
            while (!future.isDone()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            return future.get();
        } finally {
            executor.shutdown();
        }
    }

    @Test
    public void deviceFactsForTheGame() {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        try {
            // The default locale and time zone change only inside this block and are restored in
            // finally, so later tests see the originals.
            Locale.setDefault(Locale.KOREA);
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("KR", DeviceHelper.getCountry());
            // While the default zone is UTC, getTimeDifference is expected to return -9 * 3600 =
            // -32400 seconds.
            assertEquals(-9 * 3600, DeviceHelper.getTimeDifference());
            assertEquals("ko", StringCheckerHelper.getLanguageCode());
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            // Traditional Chinese maps to zh-Hant, while French, which has no code of its own
            // here, falls back to en.
            assertEquals("zh-Hant", StringCheckerHelper.getLanguageCode());
            Locale.setDefault(Locale.FRANCE);
            assertEquals("en", StringCheckerHelper.getLanguageCode());
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
        assertEquals(Build.VERSION.RELEASE, DeviceHelper.getOsVersion());
        // The device version is compared as a float with zero tolerance.
        assertEquals(35f, DeviceHelper.getDeviceVersion(), 0f);
        assertEquals(Build.MODEL, DeviceHelper.getUserAgent());
        assertEquals("1.0.0", DeviceHelper.getVersionName(App.getInstance()));
        // Expected ordering: 0 < memory size <= memory usage <= max memory size.
        assertTrue(DeviceHelper.getMemorySize() > 0 && DeviceHelper.getMemorySize() <= DeviceHelper.getMemoryUsage());
        assertTrue(DeviceHelper.getMemoryUsage() <= DeviceHelper.getMemoryMaxSize());

        // The data directory now reports 100 blocks, 20 free and 10 available; the expected free
        // space is 10 available blocks * 4096 bytes per block = 40960 bytes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
        assertEquals(10L * 4096, DeviceHelper.getDeviceAvailableStoregeSize());
    }

    @Test
    public void installerDecidesTheStore() {
        App app = App.getInstance();
        // With no installer recorded the kind is None; naming com.amazon.venezia as installer
        // changes it to Amazon.
        assertEquals(DeviceHelper.InstallerKind.None, DeviceHelper.getInstallerKind(app));
        assertFalse(DeviceHelper.isAmazonApps());
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
        assertEquals(DeviceHelper.InstallerKind.Amazon, DeviceHelper.getInstallerKind(app));
        assertTrue(DeviceHelper.isAmazonApps());
    }

    @Test
    public void resetOrientationAppliesWhatNativeAsks() {
        // BULL must be running, because resetOrientation applies the orientation to that activity.
        BULL bull = Robolectric.buildActivity(BULL.class).setup().get();
        // Expected mapping: 3 gives sensor landscape and 2 gives portrait.
        orientation = 3;
        DeviceHelper.resetOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, bull.getRequestedOrientation());
        orientation = 2;
        DeviceHelper.resetOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, bull.getRequestedOrientation());
    }

    @Test
    public void advertisingIdsComeFromThePlayServicesBinder() throws Exception {
        App app = App.getInstance();
        Robolectric.buildActivity(BULL.class).setup();
        // With no service registered the binding fails, and both lookups give the empty string.
        assertEquals("", offMainThread(DeviceHelper::getAdvertisingId));
        assertEquals("", TridentAdvertisingIdHelper.getASIdentifier(app));

        // Binder registered for the advertising ID intent: it requires the interface token, writes
        // no exception, then answers code 1 with an ID string and any other code with the int 0.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString("ad-id-123");
                } else {
                    // The test expects getASIdentifierEnabled to be true when this reply is 0.
                    reply.writeInt(0);
                }
                return true;
            }
        };
        // From here on, binding to this intent connects to the binder above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);

        assertEquals("ad-id-123", offMainThread(() -> TridentAdvertisingIdHelper.getASIdentifier(app)));
        assertTrue(offMainThread(() -> TridentAdvertisingIdHelper.getASIdentifierEnabled(app)));
    }
}
