package com.tencent.ysdk.shell;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Column reads and writes shared by the table models. The key column must exist; other columns
 * that a row lacks read as null or 0.
 */
public class BaseTableModel {
    public static String getKeyString(Cursor cursor, String column) {
        // Throws IllegalArgumentException when the column is absent, unlike the lookups below.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // An absent column gives null instead of throwing.
        return index < 0 ? null : cursor.getString(index);
    }

    public static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // An absent column gives 0 instead of throwing.
        return index < 0 ? 0 : cursor.getLong(index);
    }

    /**
     * Stored exactly like putString; the key/non-key split matters only when reading.
     */
    public static void putKeyString(ContentValues values, String column, String value) {
        values.put(column, value);
    }

    public static void putString(ContentValues values, String column, String value) {
        values.put(column, value);
    }

    public static void putLong(ContentValues values, String column, long value) {
        values.put(column, value);
    }

    public static void putInt(ContentValues values, String column, int value) {
        values.put(column, value);
    }
}
