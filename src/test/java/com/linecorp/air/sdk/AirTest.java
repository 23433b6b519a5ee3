/*
 * Checks the bridge between the armor native layer and the game wrapper. One shadow records the
 * result codes the wrapper receives. Another replaces the three JNI entry points of the nested Api
 * Native class with fixed returns that log their calls.
 */
package com.linecorp.air.sdk;

import static org.junit.Assert.assertEquals;

import com.linecorp.LGYDS.AirArmorJavaWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AirTest.ShadowWrapper.class, AirTest.ShadowNative.class})
public class AirTest {
    static final List<Integer> results = new ArrayList<>();
    static final List<String> calls = new ArrayList<>();

    @Implements(AirArmorJavaWrapper.class)
    public static class ShadowWrapper {
        @Implementation
        protected static void onAirArmorResult(int resultType) {
            results.add(resultType);
        }
    }

    @Implements(className = "com.linecorp.air.sdk.Api$Native")
    public static class ShadowNative {
        @Implementation
        protected static int AirActiveJni() {
            calls.add("active");
            // The distinct return values 11, 12 and 13 show that each wrapper method returns its
            // own native result.
            return 11;
        }

        @Implementation
        protected static int AirBackgroundJni() {
            calls.add("background");
            return 12;
        }

        @Implementation
        protected static int AirCheckJni(int port, int flags) {
            calls.add("check " + port + " " + flags);
            return 13;
        }
    }

    @Test
    public void appStartReportsTheUnverifiedArmorAndLaterDetectionsToNative() {
        // Before the test body runs, app start has already delivered the failed-calling result.
        assertEquals(List.of(Api.AirCallbackType.AIR_CALLBACK_FAILED_CALLING.value), results);

        // A callback from the native side is forwarded to the wrapper and lands as the second
        // result.
        Api.Native.AirCallbackNji(Api.AirCallbackType.AIR_CALLBACK_DETECTED_ROOTING.value, 0, "");
        assertEquals(Api.AirCallbackType.AIR_CALLBACK_DETECTED_ROOTING.value, (int) results.get(1));
    }

    @Test
    public void wrapperCallsReachTheArmor() {
        assertEquals(11, AirArmorJavaWrapper.airActive());
        assertEquals(12, AirArmorJavaWrapper.airBackground());
        assertEquals(13, AirArmorJavaWrapper.airCheck());
        // airCheck passes 0 for both port and flags.
        assertEquals(List.of("active", "background", "check 0 0"), calls);
    }
}
