/*
 * Stores Google purchases that still need confirming or consuming in one SQLite table keyed by
 * order id, so they outlast restarts and can be retried. Each public operation opens a writable
 * database, does its work and closes it again. Each is synchronized on the helper, so calls
 * through one instance do not overlap. insertOrUpdate creates a full row the first time an order
 * id is seen and afterwards changes only its step, while the select methods rebuild PurchaseDbData
 * objects from every column. A schema version change discards all rows by dropping and recreating
 * the table.
 */
package jp.quatenex.common.android.billing.google.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;

import jp.quatenex.common.android.billing.PG;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.google.model.ConfirmInfoGoogleV3;
import jp.quatenex.common.android.billing.google.model.PurchaseDbData;

public final class BillingDBHelper extends SQLiteOpenHelper {

    private static BillingLog log = new BillingLog("billing_plugin_google");
    
    private static final String BILLING_DB = "billing_pref.db";
    /**
     * Raising this number makes onUpgrade drop the table, losing every pending purchase row.
     */
    private static final int BILLING_DB_VER = 2;
    private static final String GOOGLE_PURCHASE_TABLE = "google_purchase";

    public BillingDBHelper(Context context) {
        super(context, BILLING_DB, null, BILLING_DB_VER);
    }

    private void createTable(SQLiteDatabase db) {
        // order_id is the primary key, so each order has at most one row and a second plain insert
        // of the same id fails.
        db.execSQL("CREATE" + " TABLE " + GOOGLE_PURCHASE_TABLE + " (" + 
                    BillingPrefColumns.COL_ORDER_ID + " STRING" + " PRIMARY KEY," + 
                    BillingPrefColumns.COL_PRODUCT_ID + " STRING," + 
                    BillingPrefColumns.COL_USER_ID + " STRING," + 
                    BillingPrefColumns.COL_CONFIRM_URL + " STRING," + 
                    BillingPrefColumns.COL_SIGNED_DATA + " STRING," +
                    BillingPrefColumns.COL_SIGNATURE + " STRING," +
                    BillingPrefColumns.COL_PURCHASE_TOKEN + " STRING," +
                    BillingPrefColumns.COL_IAB_VERSION + " STRING," +
                    BillingPrefColumns.COL_CONSUMABLE + " INTEGER," + 
                    BillingPrefColumns.COL_PURCHASE_STEP + " INTEGER," + 
                    BillingPrefColumns.COL_PURCHASE_TIME + " LONG" + 
                    ");");
    }
    
    private void dropTable(SQLiteDatabase db) {
        log.debug("DROP TABLE IF EXISTS " + GOOGLE_PURCHASE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + GOOGLE_PURCHASE_TABLE);
    }
    
    /**
     * String.valueOf turns a null order id into the text "null", so a null argument removes only
     * rows holding that literal text. Errors are logged and not passed on, so callers cannot tell
     * whether a row was removed.
     */
    public synchronized void deleteByOrderId(String orderId) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            String where = BillingPrefColumns.COL_ORDER_ID + "=?";
            database.delete(GOOGLE_PURCHASE_TABLE, where, new String[] { String.valueOf(orderId) });
        } catch (SQLiteException e) {
            log.error("deleteByOrderId", e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }
    
    /**
     * Empties the table by dropping and recreating it; any SQLiteException ends the call without
     * being reported.
     */
    public synchronized void deleteTable() {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            dropTable(db);
            createTable(db);
        } catch (SQLiteException e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
    
    /**
     * Looks the order id up first. An existing row gets only its purchase step changed and keeps
     * its other columns and its original purchase time, while a new row is filled from the confirm
     * info with the current time. The time carried in data is never written. Example: a row saved
     * at step 3 and passed again with step 4 ends as the same row at step 4 with its first
     * timestamp.
     */
    public synchronized void insertOrUpdate(PurchaseDbData data) {
        ConfirmInfoGoogleV3 ci = data.ci;
        int purchaseStep = data.purchaseStep;
        
        String where = BillingPrefColumns.COL_ORDER_ID + "=?";
        String[] whereArgs = new String[] { String.valueOf(ci.nhnOrderId) };
        
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            cursor = database.query(GOOGLE_PURCHASE_TABLE, new String[] {
                    BillingPrefColumns.COL_ORDER_ID }, where, whereArgs, null,
                    null, null);
        } catch(Exception e) {
            log.error("insertOrUpdate query error ", e);
            // A failing open or query ends the call with nothing written.
            return;
        }

        if (cursor != null && cursor.getCount() > 0) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(BillingPrefColumns.COL_PURCHASE_STEP, purchaseStep);
            database.update(GOOGLE_PURCHASE_TABLE, initialValues, where, whereArgs);
        } else {
            ContentValues initialValues = new ContentValues();
            initialValues.put(BillingPrefColumns.COL_ORDER_ID, ci.nhnOrderId);
            initialValues.put(BillingPrefColumns.COL_PRODUCT_ID, ci.productId);
            initialValues.put(BillingPrefColumns.COL_USER_ID, ci.userId);
            initialValues.put(BillingPrefColumns.COL_CONFIRM_URL, ci.url);
            initialValues.put(BillingPrefColumns.COL_SIGNED_DATA, ci.signedData);
            initialValues.put(BillingPrefColumns.COL_SIGNATURE, ci.signature);
            initialValues.put(BillingPrefColumns.COL_PURCHASE_TOKEN, ci.purchaseToken);
            initialValues.put(BillingPrefColumns.COL_IAB_VERSION, ci.iabVersion);
            // Booleans are stored as 1 or 0; selectQuery reads any non-zero value as true.
            initialValues.put(BillingPrefColumns.COL_CONSUMABLE, ci.consumable ? 1 : 0);
            initialValues.put(BillingPrefColumns.COL_PURCHASE_STEP, purchaseStep);
            initialValues.put(BillingPrefColumns.COL_PURCHASE_TIME, System.currentTimeMillis());
            
            try {
                // insertOrThrow throws on a constraint failure such as a duplicate order id. The
                // error is logged and the cursor and database are still closed below.
                database.insertOrThrow(GOOGLE_PURCHASE_TABLE, null, initialValues);
            } catch (Exception e) {
                log.error("insertOrUpdate insert", e);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        if (database != null) {
            database.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        log.debug("drop table!!");
        db.execSQL("DROP TABLE IF EXISTS " + GOOGLE_PURCHASE_TABLE);
        createTable(db);
    }
    
    /**
     * Never returns null; an empty list means either no rows or a failed query.
     */
    public synchronized ArrayList<PurchaseDbData> selectAll() {
        return selectQuery(null);
    }
    
    public synchronized ArrayList<PurchaseDbData> selectByOrderId(String orderId) {
        return selectQuery(BillingPrefColumns.COL_ORDER_ID + "=?", new String[] { String.valueOf(orderId) });
    }

    public synchronized ArrayList<PurchaseDbData> selectByProductId(String productId) {
        return selectQuery(BillingPrefColumns.COL_PRODUCT_ID + "=?", new String[] { String.valueOf(productId) });
    }

    /**
     * selection is raw SQL with no bound arguments, so any values must already be quoted inside
     * it.
     */
    public synchronized ArrayList<PurchaseDbData> selectQuery(String selection) {
        return selectQuery(selection, null);
    }

    /**
     * Shared reader for every select. It returns an empty list if opening or querying fails, maps
     * each cursor row to a PurchaseDbData, and closes the cursor and database at the end.
     */
    private synchronized ArrayList<PurchaseDbData> selectQuery(String selection, String[] selectionArgs) {
        ArrayList<PurchaseDbData> result = new ArrayList<PurchaseDbData>();
        SQLiteDatabase database;
        Cursor dbCursor;
        try {
            database = getWritableDatabase();
            dbCursor = database.query(GOOGLE_PURCHASE_TABLE,
                    BillingPrefColumns.PROJECTION_ALL, selection, selectionArgs, null,
                    null, null);
        } catch (SQLiteException e) {
            log.error("selectQuery", e);
            return result;
        }

        if (dbCursor == null) {
            if (database != null) {
                database.close();
            }
            return result;
        }

        // Indexes are looked up once by name before the loop, and every one of them is in
        // PROJECTION_ALL.
        int orderIdIdx = dbCursor.getColumnIndex(BillingPrefColumns.COL_ORDER_ID);
        int productIdIdx = dbCursor.getColumnIndex(BillingPrefColumns.COL_PRODUCT_ID);
        int userIdIdx = dbCursor.getColumnIndex(BillingPrefColumns.COL_USER_ID);
        int purchaseStepIdx = dbCursor.getColumnIndex(BillingPrefColumns.COL_PURCHASE_STEP);
        int confirmUrlIdx = dbCursor.getColumnIndex(BillingPrefColumns.COL_CONFIRM_URL);
        int signedDataIdx = dbCursor.getColumnIndex(BillingPrefColumns.COL_SIGNED_DATA);
        int signatureIdx = dbCursor.getColumnIndex(BillingPrefColumns.COL_SIGNATURE);
        int iabVersionIdx = dbCursor.getColumnIndex(BillingPrefColumns.COL_IAB_VERSION);
        int purchaseTokenIdx = dbCursor.getColumnIndex(BillingPrefColumns.COL_PURCHASE_TOKEN);
        int consumableIdx = dbCursor.getColumnIndex(BillingPrefColumns.COL_CONSUMABLE);
        int purchaseTimeIdx = dbCursor.getColumnIndex(BillingPrefColumns.COL_PURCHASE_TIME);

        // moveToNext starts before the first row, so each row is visited once and an empty result
        // adds nothing.
        while (dbCursor.moveToNext()) {
            String orderId = dbCursor.getString(orderIdIdx);
            String productId = dbCursor.getString(productIdIdx);
            String userId = dbCursor.getString(userIdIdx);
            String confirmUrl = dbCursor.getString(confirmUrlIdx);
            String signedData = dbCursor.getString(signedDataIdx);
            String signature = dbCursor.getString(signatureIdx);
            // The payment gateway is not stored; every row read back is given GOOGLE.
            PG pg = PG.GOOGLE;
            String iabVersion = dbCursor.getString(iabVersionIdx);
            String purchaseToken = dbCursor.getString(purchaseTokenIdx);
            boolean consumable = (dbCursor.getInt(consumableIdx) != 0);

            int purchaseStep = dbCursor.getInt(purchaseStepIdx);
            // The stored purchase time becomes the time in PurchaseDbData, which the restore task
            // compares against its delete age.
            long purchaseTime = dbCursor.getLong(purchaseTimeIdx);

            ConfirmInfoGoogleV3 ci = new ConfirmInfoGoogleV3(confirmUrl, orderId,
                    userId, signedData, signature, pg, iabVersion, productId, purchaseToken, consumable);

            PurchaseDbData data = new PurchaseDbData(ci, purchaseStep, purchaseTime);
            result.add(data);
        }
        dbCursor.close();
        database.close();

        return result;
    }

    /**
     * Column names for the purchase table; PROJECTION_ALL lists every column that selectQuery
     * reads.
     */
    private static final class BillingPrefColumns implements BaseColumns {
        public static final String COL_ORDER_ID = "order_id";
        public static final String COL_PRODUCT_ID = "product_id";
        public static final String COL_USER_ID = "user_id";
        public static final String COL_CONFIRM_URL = "confirm_url";
        public static final String COL_SIGNED_DATA = "signed_data";
        public static final String COL_SIGNATURE = "signature";

        public static final String COL_PURCHASE_TOKEN = "token";
        public static final String COL_IAB_VERSION = "iab_version";
        public static final String COL_CONSUMABLE = "consumable";
        public static final String COL_PURCHASE_STEP = "purchase_step";
        public static final String COL_PURCHASE_TIME = "purchase_time";
        
        public static final String[] PROJECTION_ALL = {
                COL_ORDER_ID, COL_PRODUCT_ID, COL_USER_ID, COL_CONFIRM_URL, COL_SIGNED_DATA, 
                COL_SIGNATURE, COL_PURCHASE_TOKEN, COL_IAB_VERSION, 
                COL_CONSUMABLE, COL_PURCHASE_STEP, COL_PURCHASE_TIME
        };
    }

    /**
     * Holder of three public values, set together by the second constructor or left at their
     * defaults by the first.
     */
    public static class PurchasePrefData {
        public long notiId;
        public String notiJsonData;
        public long notiReadTimestamp;

        public PurchasePrefData() {
        }

        public PurchasePrefData(long notiId, String notiJsonData, long notiReadTimestamp) {
            this.notiId = notiId;
            this.notiJsonData = notiJsonData;
            this.notiReadTimestamp = notiReadTimestamp;
        }
    }

}
