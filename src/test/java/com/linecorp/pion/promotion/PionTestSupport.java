/*
 * Resets the SDK's process-wide singletons and the stub remote services so each test starts as a
 * new process would. It also gives helpers that wait for asynchronous results, filter recorded
 * requests by path and run initialize to completion. freshProcess uses reflection to null static
 * instances, empty static and instance collections and lower flags. await drives the Robolectric
 * main looper between short sleeps, so callbacks posted to the main thread by SDK threads can run.
 * initialize and requestsTo both build on await or on the stub's recorded request list.
 */
package com.linecorp.pion.promotion;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.linecorp.games.MarketingTrackingSDK.MarketingTrackingManager;
import com.linecorp.pion.promotion.callback.InitializeCallback;
import com.linecorp.pion.promotion.callback.TrackingDeeplinkCallback;
import com.linecorp.pion.promotion.internal.data.ServerInfo;
import com.linecorp.pion.promotion.internal.imagecache.ImageCacheManager;
import com.linecorp.pion.promotion.internal.service.PromotionServiceImpl;
import com.linecorp.pion.promotion.internal.util.LayoutConfigurationManager;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import services.RemoteServices;

/** Puts the SDK singletons back to a fresh process and waits for the SDKs' threads as the game would. */
public final class PionTestSupport {
    /**
     * Expected host of tracking requests; tests compare a recorded request's host against it.
     */
    public static final String TRACKING = "release.tracking.example";

    private PionTestSupport() {
    }

    /**
     * Reads a private field by reflection, with a null owner for static fields. getDeclaredField
     * looks only at the given class, so the name must be declared on exactly that type or the call
     * throws.
     */
    static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static void freshProcess() throws Exception {
        RemoteServices.start();
        RemoteServices.reset();
        // Nulling the static instance makes the next access build a new manager. The pending-link
        // map is read with a null owner, so it is static and must be cleared separately.
        Field instance = MarketingTrackingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ((Map<?, ?>) field(MarketingTrackingManager.class, null, "pendingLinks")).clear();
        Field hosts = ServerInfo.class.getDeclaredField("instance");
        hosts.setAccessible(true);
        hosts.set(null, null);
        // The image cache is destroyed rather than nulled; the null check covers a run where no
        // cache exists yet.
        if (ImageCacheManager.getInstance() != null) {
            ImageCacheManager.getInstance().destroy();
        }
        // The layout manager singleton is kept, but both of its configurations are nulled, so a UI
        // configuration registered in one test cannot style another test's screens.
        for (String config : new String[]{"customConfig", "layoutConfigure"}) {
            Field configField = LayoutConfigurationManager.class.getDeclaredField(config);
            configField.setAccessible(true);
            configField.set(LayoutConfigurationManager.sharedInstance(), null);
        }
        // The service singleton is also reused. All three flags go back to false and both token
        // collections are emptied, so tokens queued or already sent in one test do not change what
        // the next test sends.
        Object service = PromotionServiceImpl.getInstance();
        for (String flag : new String[]{"initializeInProgress", "triggerInProgress", "initialized"}) {
            ((AtomicBoolean) field(PromotionServiceImpl.class, service, flag)).set(false);
        }
        ((Collection<?>) field(PromotionServiceImpl.class, service, "pendingTrackingTokens")).clear();
        ((Collection<?>) field(PromotionServiceImpl.class, service, "sentTrackingTokens")).clear();
    }

    /**
     * Polls at most 400 times, idling the main looper and then sleeping 10 ms in each round, which
     * gives a condition roughly four seconds. A final idle runs posted callbacks once more before
     * the assertion, and the assertion fails the test if the condition is still false.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    public static List<RemoteServices.Request> requestsTo(String path) {
        // Each call builds a new snapshot of matching requests. Requests recorded later do not
        // appear in it, so code that waits calls requestsTo again inside await.
        List<RemoteServices.Request> found = new CopyOnWriteArrayList<>();
        for (RemoteServices.Request request : RemoteServices.requests()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * Same as the three-argument form, with no tracking deeplink callback.
     */
    public static List<String> initialize(Context context, String userKey) throws InterruptedException {
        return initialize(context, userKey, null);
    }

    public static List<String> initialize(Context context, String userKey, TrackingDeeplinkCallback tracking)
            throws InterruptedException {
        // Callbacks may arrive on another thread, so a copy-on-write list is used. Initialization
        // uses app id app1, version 1.0 and the RELEASE phase. The method returns once either
        // callback has added an answer, "success" or "code message".
        List<String> answers = new CopyOnWriteArrayList<>();
        PromotionManager.sharedInstance().initialize(context, "app1", "1.0", userKey, Promotion.Phase.RELEASE,
                new InitializeCallback() {
                    @Override
                    public void onInitializeSuccess() {
                        answers.add("success");
                    }

                    @Override
                    public void onInitializeError(int code, String message) {
                        answers.add(code + " " + message);
                    }
                }, tracking);
        await(() -> !answers.isEmpty());
        return answers;
    }
}
