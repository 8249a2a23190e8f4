/*
 * Helpers that create a table on first use. checkTableCreated reaches the app's own DBProvider
 * through a ContentProviderClient, checks sqlite_master with isTableExist and runs the given
 * CREATE statement only when the table is missing.
 */
package com.alibaba.wireless.db;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * 数据库相关辅助类
 */
public class DBUtil {
    /**
     * 检测表并在不存在时创建新表
     */
    public static synchronized void checkTableCreated(String authority, ContentResolver resolver, String tableName, String sql) {

        ContentProviderClient client = resolver.acquireContentProviderClient(authority);
        if (client == null)
            return;
        try {
            // getLocalContentProvider returns the object only for a provider in this process;
            // failures here are caught and logged below.
            DBProvider dp = (DBProvider) client.getLocalContentProvider();
            SQLiteDatabase mDb = dp.getmDbHelper().getWritableDatabase();

            if (!isTableExist(mDb, tableName)) {
                // 创建表
                mDb.execSQL(sql);
            }
        } catch (Exception e) {
            Log.e(DBUtil.class.getSimpleName(), "", e);
        } finally {
            // The client is released whether or not the check succeeded.
            client.release();
        }
    }

    public static boolean isTableExist(SQLiteDatabase sdb, String tableName) {
        int retValue = 0;
        String sql = "select count(*) from sqlite_master where type='table' and name=?";
        // count(*) always yields one row, which is 1 when a table of that name exists.
        Cursor c = sdb.rawQuery(sql, new String[]{String.valueOf(tableName)});
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            retValue = c.getInt(0);
        }
        if (c != null) {
            c.close();
        }

        return retValue == 1;
    }
}
