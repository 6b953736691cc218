/*
 * Stores QQ login tokens and profile data for each open_id in one row of the qq_user_info table.
 * The public save methods upsert: hasUserRecord picks update or insert, and the value builders
 * skip empty fields so an update keeps what is already stored. Readers turn null columns into
 * empty strings and return empty objects when there are no rows. queryLatestLoginInfo picks the
 * row with the newest update_at, and clearUserLoginRet blanks the tokens in every row.
 */
package com.tencent.ysdk.shell;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkFramework;

public class QQUserTableModel extends BaseTableModel {

    /**
     * Returns an empty QqLoginInfo rather than null when the cursor is null or empty; exceptions
     * are swallowed, leaving fields filled so far.
     */
    private static QqLoginInfo readLoginInfo(Cursor cursor) {
        QqLoginInfo loginInfo = new QqLoginInfo();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first row is read; queryLatestLoginInfo already limits the query to
                // one.
                cursor.moveToFirst();

                // open_id uses the key getter, paired with putKeyString on write; the other
                // columns use plain getters.
                String str = BaseTableModel.getKeyString(cursor, "open_id");
                loginInfo.open_id = str != null ? str : "";

                str = BaseTableModel.getString(cursor, "access_token");
                loginInfo.token = str != null ? str : "";

                loginInfo.tokenExpire = BaseTableModel.getLong(cursor, "access_token_expire");

                str = BaseTableModel.getString(cursor, "pay_token");
                loginInfo.payToken = str != null ? str : "";

                loginInfo.payTokenExpire = BaseTableModel.getLong(cursor, "pay_token_expire");

                str = BaseTableModel.getString(cursor, "pf");
                loginInfo.pf = str != null ? str : "";

                str = BaseTableModel.getString(cursor, "pf_key");
                loginInfo.pf_key = str != null ? str : "";

                str = BaseTableModel.getString(cursor, "regc");
                // clearUserLoginRet writes an empty regc, so a cleared row reads back as
                // "00000000".
                if (TextUtils.isEmpty(str)) {
                    str = "00000000";
                }
                loginInfo.setRegChannel(str);

                // create_timestamp carries the row's create_at back, so the next save keeps it
                // instead of resetting it to now.
                loginInfo.create_timestamp = BaseTableModel.getLong(cursor, "create_at");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginInfo;
    }

    /**
     * Needs a non-null cursor with at least one row; readPersonInfoOrEmpty checks that first.
     */
    private static void readPersonInfo(Cursor cursor, UserPersonInfo personInfo) {
        cursor.moveToFirst();
        String str = BaseTableModel.getKeyString(cursor, "open_id");
        personInfo.openId = str != null ? str : "";

        str = BaseTableModel.getString(cursor, "user_id");
        personInfo.userId = str != null ? str : "";

        str = BaseTableModel.getString(cursor, "nickname");
        personInfo.nickName = str != null ? str : "";

        str = BaseTableModel.getString(cursor, "gender");
        personInfo.gender = str != null ? str : "";

        str = BaseTableModel.getString(cursor, "pictureUrl");
        // The picture URL is stored under the QQ platform.
        personInfo.setPictureUrl(ePlatform.QQ, str != null ? str : "");

        str = BaseTableModel.getString(cursor, "country");
        personInfo.country = str != null ? str : "";

        str = BaseTableModel.getString(cursor, "province");
        personInfo.province = str != null ? str : "";

        str = BaseTableModel.getString(cursor, "city");
        personInfo.city = str != null ? str : "";
    }

    /**
     * Called only when hasUserRecord found no row for this open_id.
     */
    private static boolean insertLoginInfo(QqLoginInfo loginInfo) {
        ContentValues values = buildLoginValues(loginInfo);
        long result = DbManager.getInstance().insert("qq_user_info", null, values);
        // Any result other than -1 counts as success.
        return result != -1;
    }

    private static boolean insertPersonInfo(UserPersonInfo personInfo) {
        Logger.d("QQUserTableModel", "insertUserPersonInfo:");
        ContentValues values = buildPersonValues(personInfo);
        // Uses the same table as login info, so saving a profile first creates a row with only
        // open_id, profile columns and timestamps.
        long result = DbManager.getInstance().insert("qq_user_info", null, values);
        return result != -1;
    }

    /**
     * Empty fields are left out so updates keep stored values; create_at and update_at are both
     * set to now, so an update also rewrites create_at.
     */
    private static ContentValues buildPersonValues(UserPersonInfo personInfo) {
        ContentValues values = new ContentValues();
        BaseTableModel.putKeyString(values, "open_id", personInfo.openId);

        if (!StringUtil.isEmpty(personInfo.userId)) {
            BaseTableModel.putString(values, "user_id", personInfo.userId);
        }
        if (!StringUtil.isEmpty(personInfo.gender)) {
            BaseTableModel.putString(values, "gender", personInfo.gender);
        }
        if (!StringUtil.isEmpty(personInfo.nickName)) {
            BaseTableModel.putString(values, "nickname", personInfo.nickName);
        }
        if (!StringUtil.isEmpty(personInfo.pictureUrl)) {
            BaseTableModel.putString(values, "pictureUrl", personInfo.pictureUrl);
        }
        if (!StringUtil.isEmpty(personInfo.country)) {
            BaseTableModel.putString(values, "country", personInfo.country);
        }
        if (!StringUtil.isEmpty(personInfo.province)) {
            BaseTableModel.putString(values, "province", personInfo.province);
        }
        if (!StringUtil.isEmpty(personInfo.city)) {
            BaseTableModel.putString(values, "city", personInfo.city);
        }
        BaseTableModel.putLong(values, "create_at", System.currentTimeMillis());
        BaseTableModel.putLong(values, "update_at", System.currentTimeMillis());
        return values;
    }

    private static UserPersonInfo readPersonInfoOrEmpty(Cursor cursor) {
        // A null or empty cursor gives a fresh UserPersonInfo; a read error is logged and the
        // partly filled object is returned.
        if (cursor != null && cursor.getCount() != 0) {
            UserPersonInfo personInfo = new UserPersonInfo();
            try {
                readPersonInfo(cursor, personInfo);
            } catch (Exception e) {
                Logger.e("QQUserTableModel", e);
            }
            return personInfo;
        } else {
            return new UserPersonInfo();
        }
    }

    public static boolean saveLoginInfo(QqLoginInfo loginInfo) {
        // Null info or a null open_id saves nothing and returns false; an empty open_id is still
        // saved.
        if (loginInfo != null && loginInfo.open_id != null) {
            if (hasUserRecord(loginInfo.open_id)) {
                return updateLoginInfo(loginInfo);
            } else {
                return insertLoginInfo(loginInfo);
            }
        }
        return false;
    }

    /**
     * Exceptions while counting are printed and count as no record, which leads the save methods
     * to insert.
     */
    private static boolean hasUserRecord(String openId) {
        QueryBuilder builder = new QueryBuilder();
        builder.setTable("qq_user_info");
        builder.setSelection(" open_id = ? ");
        builder.setSelectionArgs(new String[]{openId});
        boolean hasRecord = false;
        Cursor cursor = DbManager.getInstance().query(builder);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                hasRecord = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cursor is closed on both paths because the catch does not rethrow.
        if (cursor != null) {
            cursor.close();
        }
        return hasRecord;
    }

    /**
     * No where clause, so every row is cleared while open_id and profile columns stay; returns the
     * number of rows changed.
     */
    public static int clearUserLoginRet() {
        ContentValues values = new ContentValues();
        values.put("access_token", "");
        values.put("access_token_expire", 0);
        values.put("pay_token", "");
        values.put("pay_token_expire", 0);
        values.put("pf", "");
        values.put("pf_key", "");
        // is_active 0 here is the counterpart of the 1 written by buildLoginValues.
        values.put("is_active", 0);
        values.put("regc", "");
        values.put("update_at", System.currentTimeMillis());
        int rows = DbManager.getInstance().update("qq_user_info", values, null, null);
        Logger.d("QQUserTableModel", "clearUserLoginRet rows:" + rows);
        return rows;
    }

    /**
     * The one-row limit and the empty-object fallback mean an unknown open_id yields an empty
     * UserPersonInfo, never null.
     */
    public static UserPersonInfo queryPersonInfo(String openId) {
        QueryBuilder builder = new QueryBuilder();
        builder.setTable("qq_user_info");
        builder.setSelection(" `open_id` = ? ");
        builder.setSelectionArgs(new String[]{openId});
        builder.setLimit("1");
        Cursor cursor = DbManager.getInstance().query(builder);
        UserPersonInfo personInfo = readPersonInfoOrEmpty(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return personInfo;
    }

    private static boolean updateLoginInfo(QqLoginInfo loginInfo) {
        ContentValues values = buildLoginValues(loginInfo);
        // Matches by open_id only; false when no row was changed.
        int result = DbManager.getInstance().update("qq_user_info", values, " `open_id` = ? ", new String[]{loginInfo.open_id});
        return result != 0;
    }

    public static boolean savePersonInfo(UserPersonInfo personInfo) {
        Logger.d("QQUserTableModel", "savePersonInfo:");
        if (personInfo != null && personInfo.openId != null) {
            if (hasUserRecord(personInfo.openId)) {
                return updatePersonInfo(personInfo);
            } else {
                return insertPersonInfo(personInfo);
            }
        }
        return false;
    }

    private static ContentValues buildLoginValues(QqLoginInfo loginInfo) {
        ContentValues values = new ContentValues();
        BaseTableModel.putKeyString(values, "open_id", loginInfo.open_id);
        // The token and its expiry are written only together; an empty token leaves both stored
        // values unchanged on update.
        if (!StringUtil.isEmpty(loginInfo.token)) {
            BaseTableModel.putString(values, "access_token", loginInfo.token);
            BaseTableModel.putLong(values, "access_token_expire", loginInfo.tokenExpire);
        }

        if (!StringUtil.isEmpty(loginInfo.payToken)) {
            BaseTableModel.putString(values, "pay_token", loginInfo.payToken);
            BaseTableModel.putLong(values, "pay_token_expire", loginInfo.payTokenExpire);
        }

        if (!StringUtil.isEmpty(loginInfo.pf)) {
            BaseTableModel.putString(values, "pf", loginInfo.pf);
        }

        if (!StringUtil.isEmpty(loginInfo.pf_key)) {
            BaseTableModel.putString(values, "pf_key", loginInfo.pf_key);
        }

        // regc is written only when SdkFramework accepts it, so an invalid channel keeps the
        // stored one.
        if (!SdkFramework.getInstance().isInvalidRegChannel(loginInfo.getRegChannel())) {
            BaseTableModel.putString(values, "regc", loginInfo.getRegChannel());
        }
        // A zero create_timestamp becomes now; a value read back by readLoginInfo keeps the row's
        // first create_at.
        long createAt = loginInfo.create_timestamp;
        if (createAt == 0) {
            createAt = System.currentTimeMillis();
        }
        BaseTableModel.putLong(values, "create_at", createAt);
        BaseTableModel.putLong(values, "update_at", System.currentTimeMillis());
        BaseTableModel.putInt(values, "is_active", 1);
        return values;
    }


    public static QqLoginInfo queryLatestLoginInfo() {
        QueryBuilder builder = new QueryBuilder();
        builder.setTable("qq_user_info");
        // Newest update_at across all users, so the last saved login or profile wins, whichever
        // open_id it belongs to.
        builder.setOrderBy(" `update_at` DESC ");
        builder.setLimit("1");
        Cursor cursor = DbManager.getInstance().query(builder);
        QqLoginInfo loginInfo = readLoginInfo(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return loginInfo;
    }

    private static boolean updatePersonInfo(UserPersonInfo personInfo) {
        Logger.d("QQUserTableModel", "updateUserPersonInfo:");
        ContentValues values = buildPersonValues(personInfo);
        // Matches by open_id; true when at least one row changed.
        int result = DbManager.getInstance().update("qq_user_info", values, " `open_id` = ? ", new String[]{personInfo.openId});
        return result != 0;
    }
}
