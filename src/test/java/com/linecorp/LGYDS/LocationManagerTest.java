/*
 * Drives the location request entry points under Robolectric and checks what reaches the native
 * side. A shadow swaps the two native callbacks for recorders that append one line per call to a
 * shared list. Each test's setup resets that list, launches the activity with both location
 * permissions granted and turns on the GPS provider. Tests then start a request, feed fixes
 * through the shadow location service, advance the main looper clock and compare the recorded
 * lines.
 */
package com.linecorp.LGYDS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationManagerTest.ShadowGameLocation.class)
public class LocationManagerTest {
    /**
     * Static so the static shadow callbacks can reach it; startGame clears it so each test sees
     * only its own callbacks.
     */
    static final List<String> results = new ArrayList<>();

    @Implements(LocationManager.class)
    public static class ShadowGameLocation {
        @Implementation
        protected static void callbackSuccess(double latitude, double longitude, double accuracy) {
            results.add("success " + latitude + " " + longitude + " " + accuracy);
        }

        @Implementation
        protected static void callbackFail(boolean isSystemError, boolean isDisabled, boolean isTimeout, String errorMessage) {
            // The error message is dropped, so failure assertions compare only the three flags, in
            // the order system error, disabled, timeout.
            results.add("fail " + isSystemError + " " + isDisabled + " " + isTimeout);
        }
    }

    private ShadowLocationManager locations;

    @Before
    public void startGame() {
        results.clear();
        BULL bull = Robolectric.buildActivity(BULL.class).setup().get();
        shadowOf(bull.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = shadowOf((android.location.LocationManager) bull.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
    }

    private static Location fix() {
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(35.5);
        location.setLongitude(139.25);
        // The float accuracy 8f is widened to a double, so the success line prints it as "8.0".
        location.setAccuracy(8f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void firstFixIsHandedToNative() {
        LocationManager.start(10f, 0);
        // Runs whatever start queued on the main looper before the fix is simulated.
        shadowOf(Looper.getMainLooper()).idle();
        locations.simulateLocation(fix());
        // Eleven seconds of looper time pass after the fix, and the second assertion checks that
        // no timeout callback followed the success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        assertEquals("success 35.5 139.25 8.0", results.get(0));
        assertFalse(results.contains("fail false false true"));
    }

    @Test
    public void noFixBeforeTheTimeoutReportsATimeout() {
        LocationManager.start(2f, 3);
        // Three seconds of looper time with no fix must yield exactly one callback, with only the
        // timeout flag set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("fail false false true"), results);
    }

    @Test
    public void cancelledRequestReportsNothing() {
        LocationManager.start(2f, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // After cancel, a later fix and three seconds of looper time must produce no callback at
        // all.
        LocationManager.cancel();
        locations.simulateLocation(fix());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(results.isEmpty());
    }

    @Test
    public void disabledProvidersAreReported() {
        locations.setLocationEnabled(false);
        assertFalse(LocationManager.isLocationEnabled());
        LocationManager.start(2f, 4);
        // This is checked without idling the looper, so the disabled failure has to be reported
        // from within start itself.
        assertEquals(List.of("fail false true false"), results);
    }
}
