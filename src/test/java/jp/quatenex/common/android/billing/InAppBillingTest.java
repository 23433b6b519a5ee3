/*
 * Runs the billing SDK end to end against PlayBillingService and RemoteServices. Each test resets
 * process state, builds an activity and registers three products, two inapp and one subs. It then
 * drives purchases, restores and subscription validation through InAppBilling, and scripted
 * confirm answers decide whether each succeeds. buy starts a purchase, optionally has the user
 * pay, closes the purchase screen and waits for one more result. The tests read BillingDBHelper
 * rows to see which purchases were left unconfirmed. Error statuses are step times a hundred plus
 * a code, as compositeStatusesAndTheirSteps checks.
 */
package jp.quatenex.common.android.billing;

import static jp.quatenex.common.android.billing.BillingTestSupport.CONFIRM;
import static jp.quatenex.common.android.billing.BillingTestSupport.await;
import static jp.quatenex.common.android.billing.BillingTestSupport.closePurchaseScreen;
import static jp.quatenex.common.android.billing.BillingTestSupport.confirmAnswer;
import static jp.quatenex.common.android.billing.BillingTestSupport.plugin;
import static jp.quatenex.common.android.billing.BillingTestSupport.purchase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.vending.billing.PlayBillingService;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.quatenex.common.android.billing.google.GoogleConfig;
import jp.quatenex.common.android.billing.google.TestGooglePlugin;
import jp.quatenex.common.android.billing.google.bo.FailLogRestoreManager;
import jp.quatenex.common.android.billing.google.db.BillingDBHelper;
import jp.quatenex.common.android.billing.google.iab3.Purchase;
import jp.quatenex.common.android.billing.google.model.DeveloperPayload;
import jp.quatenex.common.android.billing.google.util.PayloadUtil;
import jp.quatenex.common.android.billing.language.ErrorMsgHandler;
import jp.quatenex.common.android.billing.model.ProductType;
import jp.quatenex.common.android.billing.restore.model.RestoreRequest;
import jp.quatenex.common.android.billing.subscription.model.SubscriptionValidationRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import services.RemoteServices;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {
    /**
     * The confirm answer the tests use to make confirmation fail, which the purchase then reports
     * as 401.
     */
    private static final String REFUSED = confirmAnswer(12, "");
    private Activity game;
    private PlayBillingService play;
    /**
     * Callbacks arrive from other threads while await reads these lists.
     */
    private final List<BillingResult> results = new CopyOnWriteArrayList<>();
    private final List<ActionResult> actions = new CopyOnWriteArrayList<>();

    @Before
    public void freshProcess() throws Exception {
        BillingTestSupport.freshProcess();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        play = BillingTestSupport.playStore(game);
        play.addProduct("gem100", "inapp", 120_000_000L, "JPY");
        play.addProduct("costume", "inapp", 480_000_000L, "JPY");
        play.addProduct("vip", "subs", 980_000_000L, "JPY");
    }

    private void buy(PurchaseInfo info, boolean pays) throws Exception {
        // Records the size beforehand so await waits for this purchase's own result.
        int before = results.size();
        InAppBilling.purchaseItem(game, results::add, "SHOP", info);
        // Without userPays the screen closes unpaid, which the tests see as status 302.
        if (pays) {
            play.userPays();
        }
        closePurchaseScreen(play);
        await(() -> results.size() > before);
    }

    private BillingDBHelper db() {
        return new BillingDBHelper(game);
    }

    @Test
    public void setupReconfirmsOwnedConsumablesWhenConfigured() throws Exception {
        BillingTestSupport.setUpBilling(game);
        RemoteServices.answer("POST", CONFIRM + "ORD-1", 200, REFUSED);
        buy(purchase("gem100", "ORD-1"), true);
        // The refused confirm leaves the purchase owned and unconsumed.
        assertEquals(1, plugin().getPurchases().getPurchaseList().size());

        // A simulated restart. With restoreAtsetup on and the confirm now succeeding, setup alone
        // consumes the purchase and empties the table.
        BillingTestSupport.freshProcess();
        GoogleConfig.restoreAtsetup = true;
        RemoteServices.answer("POST", CONFIRM + "ORD-1", 200, confirmAnswer(0, "late"));
        BillingTestSupport.setUpBilling(game);
        await(() -> plugin().getPurchases().getPurchaseList().isEmpty() && db().selectAll().isEmpty());
        // freshProcess reset the recorded requests, so the single request is the reconfirm made
        // during setup.
        assertEquals(1, RemoteServices.requests().size());
    }

    @Test
    public void nonConsumableStaysOwnedAndIsRestored() throws Exception {
        BillingTestSupport.setUpBilling(game);
        PurchaseInfo costume = purchase("costume", "ORD-2");
        // A non-consumable stays owned after a successful confirm, and no row is left in the
        // table.
        costume.consumable = false;
        RemoteServices.answer("POST", CONFIRM + "ORD-2", 200, confirmAnswer(0, "costume"));
        buy(costume, true);
        assertTrue(results.get(0).result);
        assertEquals("costume", results.get(0).returnParam);
        assertTrue(db().selectAll().isEmpty());

        RemoteServices.answer("POST", "/billing/restore", 200, "{\"status\":0,\"returnParam\":\"r\",\"products\":["
                + "{\"originalStoreOrderNo\":\"GPA.0000-1\",\"purchaseState\":0,\"productId\":\"costume\",\"status\":0,\"msg\":\"\"}]}");
        RestoreRequest restore = new RestoreRequest();
        restore.restoreConfirmUrl = "https://billing.example/billing/restore";
        InAppBilling.restoreItem(game, actions::add, restore);
        await(() -> !actions.isEmpty());
        jp.quatenex.common.android.billing.restore.model.RestoreResult restored =
                (jp.quatenex.common.android.billing.restore.model.RestoreResult) actions.get(0);
        assertTrue(restored.result);
        assertEquals("costume", restored.products.get(0).productId);
        // Index 1 because request 0 was the confirm for ORD-2.
        RemoteServices.Request request = RemoteServices.requests().get(1);
        assertTrue(request.body.contains("signatures=stand-in-signature") && request.body.contains("receipts=%257B"));

        // A second restore of the same item also reports success.
        InAppBilling.restoreItem(game, actions::add, restore);
        await(() -> actions.size() == 2);
        assertTrue(actions.get(1).result);
    }

    @Test
    public void subscriptionIsValidatedWithTheServer() throws Exception {
        BillingTestSupport.setUpBilling(game);
        SubscriptionValidationRequest request = new SubscriptionValidationRequest();
        request.productIdentifier = "vip";
        InAppBilling.validateSubscription(game, actions::add, request);
        await(() -> actions.size() == 1);
        // Validating before any purchase fails with status 602.
        assertEquals(602, actions.get(0).error.status);

        PurchaseInfo vip = purchase("vip", "ORD-3");
        vip.productType = ProductType.SUBSCRIPTION;
        vip.consumable = false;
        RemoteServices.answer("POST", CONFIRM + "ORD-3", 200, confirmAnswer(0, "vip-on"));
        buy(vip, true);
        assertTrue(results.get(0).result);

        InAppBilling.validateSubscription(game, actions::add, request);
        await(() -> actions.size() == 2);
        assertTrue(actions.get(1).result);
        assertEquals("vip-on", actions.get(1).returnParam);
        // Request 1 is the validation, since request 0 was the confirm for ORD-3.
        assertTrue(RemoteServices.requests().get(1).body.contains("receipt=token-1"));
    }

    @Test
    public void validationWithoutBillingReportsItsPrepareStatus() throws Exception {
        BillingTestSupport.freshProcess();
        // The plugin is created but setupIAB is never called, and validation then reports status
        // 101.
        jp.quatenex.common.android.billing.google.BillingManagerGooglePlugin.create();
        InAppBilling.initBilling(game);
        SubscriptionValidationRequest request = new SubscriptionValidationRequest();
        request.productIdentifier = "vip";
        InAppBilling.validateSubscription(game, actions::add, request);
        await(() -> !actions.isEmpty());
        assertEquals(101, actions.get(0).error.status);
    }

    @Test
    public void failedStepsPostTheirFailLog() throws Exception {
        BillingTestSupport.setUpBilling(game);
        InAppBilling.setFailLog(game, "https://billing.example/billing/faillog");
        RemoteServices.answer("POST", "/billing/faillog", 200, "{\"status\":0}");
        // The unpaid purchase fails with 302, but only the refused ORD-5 confirm posts a fail log,
        // so exactly one fail-log request is expected.
        buy(purchase("gem100", "ORD-4"), false);
        assertEquals(302, results.get(0).error.status);

        RemoteServices.answer("POST", CONFIRM + "ORD-5", 200, REFUSED);
        buy(purchase("gem100", "ORD-5"), true);
        assertEquals(401, results.get(1).error.status);
        await(() -> RemoteServices.requests().stream().anyMatch(r -> r.path.equals("/billing/faillog")));
        RemoteServices.Request log = RemoteServices.requests().stream()
                .filter(r -> r.path.equals("/billing/faillog")).findFirst().get();
        assertTrue(log.body.contains("\"orderId\":\"ORD-5\"") && log.body.contains("\"statusCode\":\"401\""));
        assertEquals(1, RemoteServices.requests().stream().filter(r -> r.path.equals("/billing/faillog")).count());
    }

    @Test
    public void pendingPurchasesAreReconfirmedAndConsumedInTheBackground() throws Exception {
        BillingTestSupport.setUpBilling(game);
        RemoteServices.answer("POST", CONFIRM + "ORD-6", 200, REFUSED);
        buy(purchase("gem100", "ORD-6"), true);
        // A refused confirm leaves a row at purchaseStep 3.
        assertEquals(3, db().selectAll().get(0).purchaseStep);

        BillingTestSupport.freshProcess();
        // The short period lets the background reconfirm run within await, without restoreAtsetup
        // being on.
        FailLogRestoreManager.failRestorePeriod = 200;
        RemoteServices.answer("POST", CONFIRM + "ORD-6", 200, confirmAnswer(0, ""));
        BillingTestSupport.setUpBilling(game);
        await(() -> db().selectAll().isEmpty());
        assertTrue(plugin().getPurchases().getPurchaseList().isEmpty());
        // The only request is the background reconfirm.
        assertEquals(1, RemoteServices.requests().size());
    }

    @Test
    public void errorsCarryTheMessageOfTheDevicesLanguage() throws Exception {
        BillingTestSupport.setUpBilling(game);
        PurchaseInfo info = purchase("gem100", "ORD-7");
        // The locale set on the purchase chooses the language of the error message.
        info.locale = Locale.JAPAN;
        buy(info, false);
        assertEquals(ErrorMsgHandler.getMessage(Locale.JAPAN, 302), results.get(0).error.statusMessage);
        assertFalse(ErrorMsgHandler.getMessage(Locale.JAPAN, 302).equals(ErrorMsgHandler.getMessage(Locale.ENGLISH, 302)));

        // Asserted right after the call, so a failure for an unregistered shop name is reported
        // synchronously, with status 101 and the English message.
        InAppBilling.purchaseItem(game, results::add, "NO-SHOP", purchase("gem100", "ORD-8"));
        assertEquals(101, results.get(1).error.status);
        assertEquals(ErrorMsgHandler.getMessage(Locale.ENGLISH, 101), results.get(1).error.statusMessage);
    }

    @Test
    public void testHelpersBuyRawlyConsumeAndClearTheLog() throws Exception {
        BillingTestSupport.setUpBilling(game);
        List<Purchase> bought = new CopyOnWriteArrayList<>();
        // Bypasses InAppBilling, so the developer payload is the raw string given here.
        TestGooglePlugin.v3Purchase(game, "gem100", GoogleConfig.requestCodePurchase,
                (result, purchase) -> bought.add(purchase), "raw-payload");
        play.userPays();
        closePurchaseScreen(play);
        assertEquals("raw-payload", bought.get(0).getDeveloperPayload());
        assertEquals(1, plugin().getPurchases().getPurchaseList().size());

        // Consumes every owned purchase, which empties the purchase list.
        TestGooglePlugin.getPurchasesAndConsume();
        assertTrue(plugin().getPurchases().getPurchaseList().isEmpty());

        RemoteServices.answer("POST", CONFIRM + "ORD-9", 200, REFUSED);
        buy(purchase("gem100", "ORD-9"), true);
        assertFalse(db().selectAll().isEmpty());
        // clearLogData removes the row that the refused ORD-9 confirm left behind.
        TestGooglePlugin.clearLogData(game);
        assertTrue(db().selectAll().isEmpty());
    }

    @Test
    public void payloadRoundTripAndForeignPayloads() {
        DeveloperPayload payload = PayloadUtil.separatePayload(
                PayloadUtil.makePayload("user-1", "ORD-1", "https://billing.example/c", "3", true, "inapp"));
        assertEquals("user-1 ORD-1 https://billing.example/c 3 true inapp", payload.userId + " " + payload.nhnOrderId
                + " " + payload.confirmUrl + " " + payload.iabVersion + " " + payload.consumable + " " + payload.productType);
        DeveloperPayload v3 = PayloadUtil.separatePayload(
                PayloadUtil.makePayloadV3("ORD-2", "https://c", "3", false, "subs", "1.20", "JPY"));
        assertEquals("ORD-2 subs false", v3.nhnOrderId + " " + v3.productType + " " + v3.consumable);
        // A null payload and a payload from elsewhere give empty fields instead of exceptions.
        assertEquals("", PayloadUtil.separatePayload(null).iabVersion);
        assertEquals("", PayloadUtil.separatePayload("written by another app").nhnOrderId);
    }

    @Test
    public void compositeStatusesAndTheirSteps() {
        // Step 3 and code 2 combine to 3 × 100 + 2 = 302, and step 4 with code 1 gives 401.
        BillingError cancel = new BillingError(3, 2);
        assertEquals(302, cancel.status);
        assertEquals(3, cancel.getStep());
        assertEquals(401, new BillingError(4, 1, "refused").status);
    }

    @Test
    public void retriableConfirmIsRetriedThenReported() throws Exception {
        BillingTestSupport.setUpBilling(game);
        RemoteServices.answer("POST", CONFIRM + "ORD-10", 200,
                "{\"status\":3,\"msg\":\"busy\",\"errorCode\":\"\",\"retriable\":true}");
        buy(purchase("gem100", "ORD-10"), true);
        assertEquals(401, results.get(0).error.status);
        // A retriable answer leads to four confirm requests for one purchase before 401 is
        // reported.
        assertEquals(4, RemoteServices.requests().stream().filter(r -> r.path.equals(CONFIRM + "ORD-10")).count());
    }
}
