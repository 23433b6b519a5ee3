/*
 * Checks how TridentNative passes Android events to native code. The native entry points are
 * replaced by shadows that append one text line per call to the shared natives list, so tests can
 * compare which calls happened and in what order. reset clears that list and the static activity
 * field and marks the runtime not started, so static state set in one test does not reach the
 * next. The tests show three things: queued UI-thread work waits for an activity and the start
 * flag, lifecycle and memory events are dropped until started, and intents are launched for result
 * from the stored activity.
 */
package com.linecorp.trident.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.linecorp.LGYDS.App;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TridentNativeTest.ShadowTridentNative.class, TridentNativeTest.ShadowApp.class})
public class TridentNativeTest {
    // Entries are kept in arrival order, which is exactly what the assertions compare.
    static final List<String> natives = new ArrayList<>();

    @Implements(TridentNative.class)
    public static class ShadowTridentNative {
        @Implementation
        protected static void nativeOnAndroidUiThread(long id) {
            natives.add("uiThread " + id);
        }

        @Implementation
        protected static void nativeOnActivityPaused() {
            natives.add("paused");
        }

        @Implementation
        protected static void nativeOnActivityResume() {
            natives.add("resumed");
        }

        @Implementation
        protected static void nativeOnActivityEnterBackground() {
            natives.add("background");
        }

        /**
         * Only the two codes are recorded, so a null data intent is accepted.
         */
        @Implementation
        protected static void nativeOnActivityResult(int requestCode, int resultCode, Intent data) {
            natives.add("result " + requestCode + " " + resultCode);
        }
    }

    // The app's own memory hook is replaced as well, so the low-memory path shows up in the same
    // list as the TridentNative calls.
    @Implements(App.class)
    public static class ShadowApp extends ShadowApplication {
        @Implementation
        protected static void notifyLowMemory() {
            natives.add("lowMemory");
        }
    }

    private Activity activity;

    @Before
    public void reset() throws Exception {
        natives.clear();
        // m_activity is static and private, so it is cleared by reflection. Without this, a test
        // would start with an activity left by an earlier test.
        Field field = TridentNative.class.getDeclaredField("m_activity");
        field.setAccessible(true);
        field.set(null, null);
        TridentNative.setStarted(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // runOnUiThread is private and is reached by reflection. The id is the value passed back to
    // nativeOnAndroidUiThread.
    private static void runOnUiThread(long id) throws Exception {
        Method method = TridentNative.class.getDeclaredMethod("runOnUiThread", long.class);
        method.setAccessible(true);
        method.invoke(null, id);
    }

    @Test
    public void uiThreadActionsWaitForAnActivityAndStart() throws Exception {
        // This is queued before any activity is set. The expected list still puts uiThread 5 ahead
        // of resumed once the activity, the start flag and a looper idle have followed.
        runOnUiThread(5);
        TridentNative.setActivity(activity);
        TridentNative.setStarted(true);
        TridentNative.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("uiThread 5", "resumed"), natives);

        natives.clear();
        // With an activity set and the runtime started, a new action runs on the next main-looper
        // idle.
        runOnUiThread(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("uiThread 6"), natives);
    }

    @Test
    public void lifecycleAndMemoryEventsReachNativeOnlyOnceStarted() {
        TridentNative.setActivity(activity);
        // Not started yet, so none of these three calls may reach native.
        TridentNative.onPause();
        TridentNative.onTrimMemory(80);
        TridentNative.onActivityResult(1, 2, null);
        assertTrue(natives.isEmpty());

        TridentNative.setStarted(true);
        TridentNative.onPause();
        TridentNative.onActivityResult(1, 2, null);
        // Across the trim levels 5 and 20 and the one low-memory call, the list expects exactly
        // one background entry followed by lowMemory.
        TridentNative.onTrimMemory(5);
        App app = (App) RuntimeEnvironment.getApplication();
        app.onTrimMemory(20);
        app.onLowMemory();
        assertEquals(List.of("paused", "result 1 2", "background", "lowMemory"), natives);
    }

    @Test
    public void activityAndIntentsForResult() {
        TridentNative.setActivity(activity);
        assertSame(activity, TridentNative.activity());
        assertSame(activity.getApplicationContext(), TridentNative.getApplicationContext());

        Intent intent = new Intent(activity, LineGameTermsActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        // startIntent launches at once from the stored activity. startIntentOnUiThread posts the
        // launch, so the looper must idle before request code 12 is visible.
        TridentNative.startIntent(intent, 11);
        assertEquals(11, shadow.getNextStartedActivityForResult().requestCode);
        TridentNative.startIntentOnUiThread(intent, 12);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, shadow.getNextStartedActivityForResult().requestCode);
    }
}
