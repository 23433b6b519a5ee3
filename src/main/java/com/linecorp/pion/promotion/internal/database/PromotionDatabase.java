/*
 * SQLite store for promotion records. The schema is built once in a static block, with a composite
 * primary key on promotion and trigger. The create method turns that schema into SQL, and the four
 * query methods pass where clauses and values straight to SQLiteDatabase. An insert whose key pair
 * already exists replaces the old row.
 */
package com.linecorp.pion.promotion.internal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.linecorp.pion.promotion.internal.enumeration.SQLiteColumnType;
import com.linecorp.pion.promotion.internal.model.SQLiteTableSchema;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class PromotionDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "promotion";
    private static final SQLiteTableSchema SCHEMA;

    static {
        // LinkedHashMap keeps insertion order, so the columns are created in exactly this order.
        Map<String, SQLiteColumnType> columns = new LinkedHashMap<>();
        columns.put("promotion", SQLiteColumnType.TEXT);
        columns.put("trigger", SQLiteColumnType.TEXT);
        columns.put("allowCache", SQLiteColumnType.INTEGER);
        columns.put("channel", SQLiteColumnType.TEXT);
        columns.put("frame", SQLiteColumnType.TEXT);
        columns.put("frameType", SQLiteColumnType.TEXT);
        columns.put("type", SQLiteColumnType.TEXT);
        columns.put("notShowClickedAt", SQLiteColumnType.INTEGER);
        columns.put("notShowUntil", SQLiteColumnType.INTEGER);
        columns.put("receivedAt", SQLiteColumnType.INTEGER);
        SCHEMA = new SQLiteTableSchema(Arrays.asList("promotion", "trigger"), columns);
    }

    public PromotionDatabase(Context context) {
        super(context, "pion_promotion.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This builds "CREATE TABLE promotion (promotion TEXT, trigger TEXT, …, receivedAt
        // INTEGER, PRIMARY KEY (promotion, trigger))". The trailing comma after each column is
        // valid, because the key clause always follows.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (");
        for (Map.Entry<String, SQLiteColumnType> column : SCHEMA.getColumns().entrySet()) {
            sql.append(column.getKey()).append(' ').append(column.getValue().name()).append(", ");
        }
        sql.append("PRIMARY KEY (").append(String.join(", ", SCHEMA.getPrimaryKeyFields())).append("))");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A row with the same promotion and trigger pair is replaced entirely, so columns absent from
     * values become null.
     */
    public void executeInsertQuery(ContentValues values) {
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns all columns; the caller owns the cursor and must close it.
     */
    public Cursor executeSelectQuery(String where, String[] args) {
        return getReadableDatabase().query(TABLE, null, where, args, null, null, null);
    }

    public void executeUpdateQuery(String where, String[] args, ContentValues values) {
        getWritableDatabase().update(TABLE, values, where, args);
    }

    public void executeDeleteQuery(String where, String[] args) {
        getWritableDatabase().delete(TABLE, where, args);
    }
}
