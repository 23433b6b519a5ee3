/*
 * Runs whole purchases through TridentBillingDelegateProxy using the billing test support. Setup
 * builds a game activity, registers product gem100 with the store service and creates a proxy with
 * context 5. It then sets up in-app billing and waits until the proxy reports setup done. Each
 * test buys with listener id 9, lets the user pay or close the purchase screen, and waits for the
 * proxy's native callback. The shadow writes that callback as one line of context, id, success,
 * parameter, status and message. Confirm requests and the local purchase database show whether a
 * purchase was consumed or held back.
 */
package com.linecorp.trident.interop.billing;

import static jp.quatenex.common.android.billing.BillingTestSupport.CONFIRM;
import static jp.quatenex.common.android.billing.BillingTestSupport.await;
import static jp.quatenex.common.android.billing.BillingTestSupport.closePurchaseScreen;
import static jp.quatenex.common.android.billing.BillingTestSupport.confirmAnswer;
import static jp.quatenex.common.android.billing.BillingTestSupport.plugin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.vending.billing.PlayBillingService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.quatenex.common.android.billing.BillingTestSupport;
import jp.quatenex.common.android.billing.InAppBilling;
import jp.quatenex.common.android.billing.PurchaseInfo;
import jp.quatenex.common.android.billing.google.BillingManagerGooglePlugin;
import jp.quatenex.common.android.billing.google.db.BillingDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import services.RemoteServices;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TridentBillingDelegateProxyTest.ShadowProxy.class)
public class TridentBillingDelegateProxyTest {
    /**
     * Callbacks are awaited from the test thread, so this list is shared across threads.
     */
    static final List<String> natives = new CopyOnWriteArrayList<>();

    @Implements(TridentBillingDelegateProxy.class)
    public static class ShadowProxy {
        @Implementation
        protected static void nativeCall(long ctx, long id, boolean success, String param, int status, String message) {
            natives.add(ctx + " " + id + " " + success + " " + param + " " + status + " " + message);
        }
    }

    private Activity game;
    private PlayBillingService play;
    private TridentBillingDelegateProxy proxy;

    @Before
    public void setUpBilling() throws Exception {
        natives.clear();
        BillingTestSupport.freshProcess();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        play = BillingTestSupport.playStore(game);
        // This product id must match PurchaseInfo.productId in buy.
        play.addProduct("gem100", "inapp", 120_000_000L, "JPY");
        proxy = new TridentBillingDelegateProxy(5L, game);
        BillingManagerGooglePlugin.create();
        plugin().setupIAB(game, proxy.getIabSetupListener());
        // Purchases start only after setup completes, because buy goes through the plugin set up
        // here.
        await(() -> proxy.isIabSetupDone());
    }

    /**
     * The order id is used three times. It appears in returnParam as ret-<id>, which comes back to
     * native on failure. It is sent as the reservationOrderId API parameter. It also ends the
     * confirm URL path, CONFIRM plus the id, which tests answer through RemoteServices.
     */
    private void buy(String orderId) {
        PurchaseInfo info = new PurchaseInfo();
        info.productId = "gem100";
        info.returnParam = "ret-" + orderId;
        info.addApiParam("reservationOrderId", orderId);
        info.addApiParam("confirmUrl", "https://billing.example" + CONFIRM + orderId);
        InAppBilling.purchaseItem(game, proxy.getBillingListener(9L), "SHOP_GOOGLE", info);
    }

    @Test
    public void paidAndConfirmedPurchaseIsConsumedAndReportedToNative() throws Exception {
        RemoteServices.answer("POST", CONFIRM + "ORD-1", 200, confirmAnswer(0, "coins+100"));
        buy("ORD-1");
        play.userPays();
        closePurchaseScreen(play);

        await(() -> !natives.isEmpty());
        // On success the confirm answer's text, coins+100, comes back as the parameter, with
        // status 0 and an empty message, hence the trailing space.
        assertEquals("5 9 true coins+100 0 ", natives.get(0));
        RemoteServices.Request confirm = RemoteServices.requests().get(0);
        // The confirm body is form-encoded, so the receipt JSON's start {"orderId":" appears
        // percent-encoded.
        assertTrue(confirm.body.contains("receipt=%7B%22orderId%22%3A%22GPA.0000-1%22")
                && confirm.body.contains("signature=stand-in-signature"));
        // Consumption finishes after the callback, so the database is awaited until empty before
        // the plugin's purchase list is checked.
        await(() -> new BillingDBHelper(game).selectAll().isEmpty());
        assertTrue(plugin().getPurchases().getPurchaseList().isEmpty());
    }

    @Test
    public void cancelledPurchaseReports302() throws Exception {
        buy("ORD-2");
        closePurchaseScreen(play);
        await(() -> !natives.isEmpty());
        // Closing the screen without paying reports status 302 with the returnParam, and no
        // confirm request is sent.
        assertTrue(natives.get(0).startsWith("5 9 false ret-ORD-2 302 "));
        assertTrue(RemoteServices.requests().isEmpty());
    }

    @Test
    public void refusedConfirmReports401AndBlocksTheNextPurchaseOfTheItem() throws Exception {
        // No confirm answer is registered for ORD-3. In that case native gets status 401, and the
        // purchase row is left at purchaseStep 3.
        buy("ORD-3");
        play.userPays();
        closePurchaseScreen(play);
        await(() -> !natives.isEmpty());
        assertTrue(natives.get(0).startsWith("5 9 false ret-ORD-3 401 "));
        assertEquals(3, new BillingDBHelper(game).selectAll().get(0).purchaseStep);

        // While that row remains, a new purchase of the same product ends with status 122, without
        // the user paying again.
        buy("ORD-4");
        await(() -> natives.size() == 2);
        assertTrue(natives.get(1).startsWith("5 9 false ret-ORD-4 122 "));
    }
}
