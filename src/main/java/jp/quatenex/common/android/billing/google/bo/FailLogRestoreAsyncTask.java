/*
 * Retries, on a background thread, purchases left unfinished in the local purchase table. The
 * constructor opens a database helper from the plugin's context. doInBackground reads every stored
 * row and sends each one by its stored step either to confirm, which calls the confirm API and
 * then consumes or deletes, or to consume, which asks the plugin to consume the purchase. A row is
 * deleted once its work succeeds, or once a failure is reported for a row older than the
 * configured delete time. An empty table stops the periodic restore manager, and cancellation is
 * checked before each row and each outside call.
 */
package jp.quatenex.common.android.billing.google.bo;

import android.content.Context;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.quatenex.common.android.billing.api.request.ConfirmAPIImpl;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.control.BillingManager;
import jp.quatenex.common.android.billing.google.BillingManagerGooglePlugin;
import jp.quatenex.common.android.billing.google.GoogleConfig;
import jp.quatenex.common.android.billing.google.db.BillingDBHelper;
import jp.quatenex.common.android.billing.google.iab3.IabResult;
import jp.quatenex.common.android.billing.google.model.ConfirmInfoGoogleV3;
import jp.quatenex.common.android.billing.google.model.PurchaseDbData;
import jp.quatenex.common.android.billing.log.PurchaseFailInfo;
import jp.quatenex.common.android.billing.model.ConfirmResult;

public class FailLogRestoreAsyncTask extends AsyncTask<Void, Void, Boolean> {
    
    BillingManagerGooglePlugin plugin;
    
    private static BillingLog log = new BillingLog("billing_plugin_google");
    /**
     * Stays null when the plugin has no context, in which case doInBackground returns false
     * without touching the database; it is cleared again once the task finishes.
     */
    private BillingDBHelper dbHelper = null;

    public FailLogRestoreAsyncTask(BillingManagerGooglePlugin plugin) {
        this.plugin = plugin;
        Context context = this.plugin.getContext();
        if (context != null) {
            dbHelper = new BillingDBHelper(context);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        dbHelper = null;
        super.onPostExecute(result);
    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
        log.debug("FailRestoreAsyncTask start ");
        
        if (dbHelper == null) {
            log.debug("FailRestoreAsyncTask dbHelper is null ");
            return false;
        }
        ArrayList<PurchaseDbData> datas = dbHelper.selectAll();
        
        // selectAll returns an empty list instead of null when the query fails, so an unreadable
        // table also stops the restore timer here.
        if (datas != null && datas.size() == 0) {
            log.debug("FailedData size 0. stop FailLogRestoreManager");
            FailLogRestoreManager.stop();
            return true;
        }
        
        log.debug("FailedData cnt " + datas.size());

        for (PurchaseDbData data : datas) {
            ConfirmInfoGoogleV3 ci = data.ci;

            log.debug("restore Failed Data " + ci.productId);
            
            // Checked for each row so a cancel from the manager ends the loop between rows;
            // confirm and consume check again before their own calls.
            if (isCancelled()) {
                log.debug("FailRestoreAsyncTask canceled");
                break;
            }

            // Step 3 rows still need the confirm call and step 4 rows only need consuming. confirm
            // rewrites a successful consumable row to step 4 before consuming it, so a consume
            // failure is retried later from step 4. A row with any other step is deleted.
            switch (data.purchaseStep) {
                case 3:
                    confirm(data);
                    break;
                case 4:
                    consume(data);
                    break;
                default:
                    log.debug("unknown step. delete db data " + data);
                    dbHelper.deleteByOrderId(ci.nhnOrderId);
                    break;
            }
        }
        
        log.debug("FailRestoreAsyncTask end");
        return true;
    }

    private void confirm(PurchaseDbData data) {
        ConfirmInfoGoogleV3 ci = data.ci;
        if (isCancelled()) {
            log.debug("FailRestoreAsyncTask canceled");
            return;
        }
        ConfirmResult confirmResult = new ConfirmAPIImpl().confirmPurchase(ci);

        log.debug("FailRestoreAsyncTask confirm " + confirmResult);
        
        // On success a consumable purchase moves on to consuming, while a non-consumable one is
        // finished and its row removed.
        if (confirmResult.isSucceed()) {
            if (ci.consumable) {
                // insertOrUpdate changes only the step of an existing row, so the stored time is
                // kept and deleteIfOldData still measures age from the first save.
                dbHelper.insertOrUpdate(new PurchaseDbData(ci, 4, data.time));
                consume(data);
            } else {
                dbHelper.deleteByOrderId(ci.nhnOrderId);
            }
        } else {
            // confirm fail
            PurchaseFailInfo failInfo = getBasicFailInfo(data);
            // The failure is reported with a fixed status code and message plus the API's error
            // code and message; the row stays for the next run unless it is already old.
            failInfo.statusCode = String.valueOf(401);
            failInfo.statusMsg = "FailLogRestore_confirm_fail";
            failInfo.addExtraData(confirmResult.errorCode, confirmResult.message);
            BillingManager.getInstance().sendFailLog(failInfo);
            deleteIfOldData(data);
        }
    }

    /**
     * Builds the fields shared by both failure reports from the stored confirm info, stamped with
     * the current time and an empty receipt.
     */
    private PurchaseFailInfo getBasicFailInfo(PurchaseDbData data) {
        PurchaseFailInfo failInfo = new PurchaseFailInfo();
        failInfo.issueTime = System.currentTimeMillis();
        failInfo.userHash = data.ci.userId;
        failInfo.orderId = data.ci.nhnOrderId;
        failInfo.receipt = "";
        failInfo.productId = data.ci.productId;
        failInfo.confirmUrl = data.ci.url;
        failInfo.pgCode = data.ci.pg.name();
        failInfo.iabVersion = data.ci.iabVersion;
        return failInfo;
    }

    private void consume(PurchaseDbData data) {
        ConfirmInfoGoogleV3 ci = data.ci;

        if (isCancelled()) {
            log.debug("FailRestoreAsyncTask canceled");
            return;
        }

        // A row reaches here as non-consumable only if it was stored at step 4, because confirm
        // calls consume only for consumables; such a row has nothing to consume and is removed.
        if (ci.consumable) {
            IabResult consumeResult = plugin.consumePurchase(ci.productId, ci.purchaseToken);

            // Success removes the row; failure reports the in-app billing response code and
            // message and keeps the row unless it is old.
            if (consumeResult.isSuccess()) {
                dbHelper.deleteByOrderId(ci.nhnOrderId);
                log.debug("FailRestoreAsyncTask consume success. delete db data " + ci.productId);
            } else {
                log.error("FailRestoreAsyncTask consume fail");
                PurchaseFailInfo failInfo = getBasicFailInfo(data);
                failInfo.statusCode = String.valueOf(523);
                failInfo.statusMsg = "FailLogRestore_consume_fail";
                failInfo.addExtraData(String.valueOf(consumeResult.getResponse()), consumeResult.getMessage());
                BillingManager.getInstance().sendFailLog(failInfo);
                deleteIfOldData(data);
            }
        } else {
            log.debug("FailRestoreAsyncTask confirmFailData non consumable");
            dbHelper.deleteByOrderId(ci.nhnOrderId);
        }
    }
    
    private void deleteIfOldData(PurchaseDbData data) {
        if (isOldData(data.time)) {
            log.debug("old data delete " + timeToString(data.time));
            ConfirmInfoGoogleV3 ci = data.ci;
            dbHelper.deleteByOrderId(ci.nhnOrderId);
        }
    }
    
    /**
     * Example: with a logDeleteTime of 1,000 and a row time of 5,000, the row counts as old once
     * the current time reaches 6,001.
     */
    private boolean isOldData(long time) {
        return ((time + GoogleConfig.logDeleteTime) < System.currentTimeMillis());
    }
    
    /**
     * Used only for the debug line; a new formatter is built on each call because SimpleDateFormat
     * is not thread-safe.
     */
    private String timeToString(long time) {
        Date date = new Date(time);
        return new SimpleDateFormat("yyyy-MM-dd HH.mm.ss").format(date);
    }
}
