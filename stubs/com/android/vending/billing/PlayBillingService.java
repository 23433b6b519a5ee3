// Stand-in for Google Play's in-app billing service (version 3; the Play Store is not here). It lists the
// products it is given, hands out a buy intent for Play's purchase screen, and keeps what the user owns.
// It answers unpaid: the purchase screen comes back cancelled and nothing is bought unless the test's own
// call (userPays) says the user paid. The signature it returns is a fixed placeholder, not a key.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillingService extends IInAppBillingService.Stub {
    private final Context context;
    private final Map<String, String> products = new LinkedHashMap<>();
    private final Map<String, String> productTypes = new LinkedHashMap<>();
    private final Map<String, String> owned = new LinkedHashMap<>();
    private String buyingSku;
    private String buyingPayload;
    private boolean paid;
    private int orders;

    public PlayBillingService(Context context) {
        this.context = context;
    }

    public void addProduct(String sku, String type, long priceMicros, String currency) throws JSONException {
        products.put(sku, new JSONObject().put("productId", sku).put("type", type)
                .put("price_amount_micros", priceMicros).put("price_currency_code", currency).toString());
        productTypes.put(sku, type);
    }

    public void userPays() {
        paid = true;
    }

    public Instrumentation.ActivityResult closePurchaseScreen() throws JSONException {
        Intent data = new Intent();
        if (!paid) {
            data.putExtra("RESPONSE_CODE", 1);
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
        }
        paid = false;
        orders++;
        String purchase = new JSONObject().put("orderId", "GPA.0000-" + orders).put("packageName", context.getPackageName())
                .put("productId", buyingSku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", buyingPayload).put("purchaseToken", "token-" + orders).toString();
        owned.put(buyingSku, purchase);
        data.putExtra("RESPONSE_CODE", 0);
        data.putExtra("INAPP_PURCHASE_DATA", purchase);
        data.putExtra("INAPP_DATA_SIGNATURE", "stand-in-signature");
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
    }

    /**
     * Play's detail JSON also carries title, description and a formatted price; this stub gives
     * only productId, type, price_amount_micros and price_currency_code, and always answers 0.
     */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(sku) && type.equals(productTypes.get(sku))) {
                details.add(products.get(sku));
            }
        }
        Bundle result = response(0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!type.equals(productTypes.get(sku))) {
            return response(4);
        }
        if (owned.containsKey(sku)) {
            return response(7);
        }
        buyingSku = sku;
        buyingPayload = developerPayload;
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
        Bundle result = response(0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /**
     * oldSkus is ignored here, so nothing is replaced and a new SKU already owned gets 7. Play
     * would swap the old subscriptions for the new one.
     */
    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
            String type, String developerPayload) {
        return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
    }

    /**
     * continuationToken is ignored, and everything owned comes back in one bundle without
     * INAPP_PURCHASE_ITEM_LIST. Play includes that list and may split results across pages.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> purchases = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Map.Entry<String, String> purchase : owned.entrySet()) {
            if (type.equals(productTypes.get(purchase.getKey()))) {
                purchases.add(purchase.getValue());
                signatures.add("stand-in-signature");
            }
        }
        Bundle result = response(0);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String> purchase : owned.entrySet()) {
            if (purchase.getValue().contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
                owned.remove(purchase.getKey());
                return 0;
            }
        }
        return 8;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
