/*
 * Static helpers for exercising the PG.GOOGLE plugin by hand. They can wipe its log table, start a
 * v3 in-app purchase, or consume every owned purchase. Each helper fetches the plugin from
 * PG.GOOGLE and casts it to BillingManagerGooglePlugin.
 */
package jp.quatenex.common.android.billing.google;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import jp.quatenex.common.android.billing.PG;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.google.db.BillingDBHelper;
import jp.quatenex.common.android.billing.google.iab3.GetPurchaseResult;
import jp.quatenex.common.android.billing.google.iab3.IabHelper;
import jp.quatenex.common.android.billing.google.iab3.Purchase;

public class TestGooglePlugin {
    
    private static BillingLog log = new BillingLog(GoogleConsts.TAG);

    /**
     * Deletes the table kept by BillingDBHelper for this context.
     */
    public static void clearLogData(Context context) {
        BillingDBHelper dbHelper = new BillingDBHelper(context);
        dbHelper.deleteTable();
    }
    
    /**
     * Forwards to the plugin with null as the second argument and the fixed type "inapp". The
     * request code, listener and payload are passed through unchanged.
     */
    public static void v3Purchase(Activity activity, String productId, int requestCode,
            IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener, String payload) {
        BillingManagerGooglePlugin plugin = (BillingManagerGooglePlugin) PG.GOOGLE.getPlugin();
        plugin.v3Purchase(activity, null, productId,
                "inapp", requestCode, onIabPurchaseFinishedListener, payload);
    }
    
    /**
     * Returns silently when the query fails or finds nothing. Otherwise each owned purchase is
     * consumed in list order.
     */
    public static void getPurchasesAndConsume() {
        log.debug("getPurchasesAndConsume start");
        
        BillingManagerGooglePlugin plugin = (BillingManagerGooglePlugin) PG.GOOGLE.getPlugin();
        
        GetPurchaseResult getPurchaseResult = plugin.getPurchases();
        
        if (getPurchaseResult == null
                || getPurchaseResult.isSuccessed() == false) {
            log.debug("getPurchasesAndConsume result fail");
            return; // fail
        }

        List<Purchase> purchaseList = getPurchaseResult.getPurchaseList();

        if (purchaseList == null || purchaseList.size() == 0) {
            log.debug("getPurchasesAndConsume list 0");
            return;
        }

        // Consume;
        for (Purchase purchase : purchaseList) {
            // The result of each consume call is not checked, so one failure does not stop the
            // rest.
            plugin.consumePurchase(purchase.getSku(), purchase.getToken());
        }
    }

}
