/*
 * Shared setup for the billing tests. freshProcess puts back the static singletons and flags the
 * SDK keeps between tests. playStore registers a PlayBillingService for the billing bind intent.
 * setUpBilling performs the game's initialisation. await polls a condition while draining the main
 * looper. Tests call freshProcess, then playStore, then setUpBilling, because the plugin's setup
 * binds to the service that playStore registered.
 */
package jp.quatenex.common.android.billing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import jp.quatenex.common.android.billing.control.BillingManager;
import jp.quatenex.common.android.billing.google.BillingManagerGooglePlugin;
import jp.quatenex.common.android.billing.google.GoogleConfig;
import jp.quatenex.common.android.billing.google.bo.FailLogRestoreManager;
import jp.quatenex.common.android.billing.test.BillingTestConfig;
import services.RemoteServices;

/** A fresh billing SDK, Google Play's stand-in handed to the app, and waiting as the game does. */
public final class BillingTestSupport {
    /**
     * Confirm URLs are this prefix plus the order id, and tests script answers for CONFIRM +
     * orderId.
     */
    public static final String CONFIRM = "/billing/confirm/";

    private BillingTestSupport() {
    }

    public static void freshProcess() throws Exception {
        // Stops the restore manager and resets its period to five minutes (5 × 60 × 1000 ms),
        // since a test shortens it to 200 ms.
        FailLogRestoreManager.stop();
        FailLogRestoreManager.failRestorePeriod = 5 * 60 * 1000;
        // Runs anything still queued on the main thread before the state is reset.
        shadowOf(Looper.getMainLooper()).idle();
        RemoteServices.start();
        RemoteServices.reset();
        // Nulling these static fields forces the next create and init calls to build new objects.
        Field manager = BillingManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        Field billMgr = InAppBilling.class.getDeclaredField("billMgr");
        billMgr.setAccessible(true);
        billMgr.set(null, null);
        Field plugin = PG.class.getDeclaredField("mPlugin");
        plugin.setAccessible(true);
        // mPlugin belongs to the GOOGLE constant, so that constant is the instance being written.
        plugin.set(PG.GOOGLE, null);
        GoogleConfig.restoreAtsetup = false;
        BillingTestConfig.virtualPurchase = false;
    }

    public static PlayBillingService playStore(Activity activity) {
        PlayBillingService play = new PlayBillingService(activity);
        // After this, binding with the vending bind action and package connects to play.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), play);
        return play;
    }

    /** The engine's part: the plugin is created and set up, billing initialised and a shop handler registered. */
    public static void setUpBilling(Activity activity) throws InterruptedException {
        BillingManagerGooglePlugin.create();
        // Setup finishes asynchronously, so initBilling waits until the helper reports that it is
        // done.
        plugin().setupIAB(activity, null);
        await(() -> plugin().getIab3Helper().isSetupDone());
        InAppBilling.initBilling(activity);
        // The handler returns status 0 and copies reservationOrderId and confirmUrl from the
        // purchase's api parameters, so confirmation goes to CONFIRM + orderId.
        InAppBilling.setShopServer("SHOP", info -> {
            ReservationResult reservation = new ReservationResult();
            reservation.status = 0;
            reservation.nhnOrderId = info.apiParam.get("reservationOrderId");
            reservation.confirmUrl = info.apiParam.get("confirmUrl");
            return reservation;
        });
    }

    public static PurchaseInfo purchase(String productId, String orderId) {
        PurchaseInfo info = new PurchaseInfo();
        info.productId = productId;
        // returnParam becomes "ret-" plus the order id, for example ret-ORD-1.
        info.returnParam = "ret-" + orderId;
        info.addApiParam("reservationOrderId", orderId);
        info.addApiParam("confirmUrl", "https://billing.example" + CONFIRM + orderId);
        return info;
    }

    public static BillingManagerGooglePlugin plugin() {
        return (BillingManagerGooglePlugin) PG.GOOGLE.getPlugin();
    }

    /** Google Play's purchase screen closes; the host activity hands its result to the plugin, as the engine does. */
    public static void closePurchaseScreen(PlayBillingService play) throws Exception {
        // Waits until the helper exists and the main looper is idle, so the purchase screen has
        // been launched before it is closed.
        await(() -> plugin().getIab3Helper() != null && shadowOf(Looper.getMainLooper()).isIdle());
        Instrumentation.ActivityResult result = play.closePurchaseScreen();
        // Passing requestCodePurchase makes the plugin handle this result as a purchase.
        plugin().handleActivityResult(GoogleConfig.requestCodePurchase, result.getResultCode(), result.getResultData());
    }

    public static String confirmAnswer(int status, String returnParam) {
        // returnParam is inserted without escaping, so it must not contain quotes or backslashes.
        return "{\"status\":" + status + ",\"msg\":\"\",\"errorCode\":\"\",\"returnParam\":\"" + returnParam
                + "\",\"retriable\":false}";
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds with a 10 ms sleep each, which is about ten seconds. Each round idles
        // the main looper so that main-thread callbacks can run.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle before the check lets a callback posted during the final sleep count.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
