/*
 * Holds one SQLiteOpenHelper for "ysdk.db". init creates it, replacing any earlier one, and
 * getInstance shares it. On first open it creates qq_user_info. A version change drops that table
 * and recreates it, so stored rows are discarded. insert, update and query pass straight to a
 * database that is opened on demand.
 */
package com.tencent.ysdk.shell;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * YSDK's database: one row per QQ account in qq_user_info, login and person columns together.
 */
public class DbManager extends SQLiteOpenHelper {
    private static DbManager instance;

    private DbManager(Context context) {
        // Version 1. Raising it makes onUpgrade run, which wipes the table.
        super(context, "ysdk.db", null, 1);
    }

    /**
     * Opens the database of the given app; called by SdkFramework.init.
     */
    public static synchronized void init(Context context) {
        if (instance != null) {
            // Closes the earlier helper's open database before it is replaced, so a repeated init
            // does not leave it open.
            instance.close();
        }
        instance = new DbManager(context);
    }

    public static synchronized DbManager getInstance() {
        // Null until init has run, so callers must follow init.
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because open_id is UNIQUE, a second insert with the same open_id fails and insert
        // returns -1.
        db.execSQL("CREATE TABLE qq_user_info (open_id TEXT UNIQUE, access_token TEXT, access_token_expire INTEGER,"
                + " pay_token TEXT, pay_token_expire INTEGER, pf TEXT, pf_key TEXT, regc TEXT, is_active INTEGER,"
                + " user_id TEXT, nickname TEXT, gender TEXT, pictureUrl TEXT, country TEXT, province TEXT, city TEXT,"
                + " create_at INTEGER, update_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored account row is lost here, not migrated.
        db.execSQL("DROP TABLE IF EXISTS qq_user_info");
        onCreate(db);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public Cursor query(QueryBuilder builder) {
        // Null columns selects every column. There is no grouping or having.
        return getReadableDatabase().query(builder.table, null, builder.selection, builder.selectionArgs,
                null, null, builder.orderBy, builder.limit);
    }
}
