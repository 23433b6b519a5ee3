package jp.quatenex.common.android.notice.notification.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The notice SDK's own store: banner images by image URL and notice id.
 */
public class NotificationPrefDBHelper extends SQLiteOpenHelper {
    public static final String BANNER_TABLE = "banner_image";

    public NotificationPrefDBHelper(Context context) {
        super(context, "notification_pref.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + BANNER_TABLE
                + " (url TEXT NOT NULL, noti_id INTEGER NOT NULL, image BLOB, PRIMARY KEY (url, noti_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insertBannerImg(String url, long notiId, byte[] image) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("noti_id", notiId);
        values.put("image", image);
        getWritableDatabase().insertWithOnConflict(BANNER_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
