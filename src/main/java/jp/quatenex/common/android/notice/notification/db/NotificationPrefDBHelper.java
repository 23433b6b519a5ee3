/*
 * SQLite database, version 1, whose two tables are created on first open: banner images keyed by
 * the pair of URL and notice id, and the ids of notices marked read. SQLiteOpenHelper opens the
 * file lazily on the first getWritableDatabase or getReadableDatabase call. Each access method is
 * synchronized on the helper instance, so calls through one helper do not interleave.
 */
package jp.quatenex.common.android.notice.notification.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The notice SDK's own store: banner images by image URL and notice id, and the notices read for good.
 */
public class NotificationPrefDBHelper extends SQLiteOpenHelper {
    public static final String BANNER_TABLE = "banner_image";
    private static final String READ_TABLE = "read_notice";

    public NotificationPrefDBHelper(Context context) {
        // A null cursor factory means the default cursors are used.
        super(context, "notification_pref.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + BANNER_TABLE
                + " (url TEXT NOT NULL, noti_id INTEGER NOT NULL, image BLOB, PRIMARY KEY (url, noti_id))");
        db.execSQL("CREATE TABLE " + READ_TABLE + " (noti_id INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insertBannerImg(String url, long notiId, byte[] image) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("noti_id", notiId);
        values.put("image", image);
        // CONFLICT_REPLACE overwrites a row with the same URL and notice id, so storing a banner
        // again replaces its image instead of failing.
        getWritableDatabase().insertWithOnConflict(BANNER_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void insertReadNotice(long notiId) {
        ContentValues values = new ContentValues();
        values.put("noti_id", notiId);
        // CONFLICT_IGNORE makes marking the same id twice a no-op rather than a constraint error.
        getWritableDatabase().insertWithOnConflict(READ_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized boolean isReadNotice(long notiId) {
        Cursor cursor = getReadableDatabase().query(READ_TABLE, null, "noti_id = ?",
                new String[]{String.valueOf(notiId)}, null, null, null);
        try {
            // noti_id is the primary key, so the count here is only ever 0 or 1.
            return cursor.getCount() > 0;
        } finally {
            // The cursor is closed even when getCount throws.
            cursor.close();
        }
    }
}
