/*
 * Creates a table on demand. checkTableCreated reaches the in-process provider registered under
 * the authority and asks isTableExist to check sqlite_master. It runs the given statement only
 * when the table is missing. The method is synchronized on the class, so two callers cannot both
 * see the table as absent and both run the statement.
 */
package com.alibaba.mmcHmjs.hmjs.common.db;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBUtil {
    public synchronized static void checkTableCreated(ContentResolver resolver, String tableName, String sql) {
        ContentProviderClient providerClient = resolver.acquireContentProviderClient("com.alibaba.wireless.lstretailer.common.db.DBProvider");
        // If no provider is found for the authority, nothing happens and no error is reported.
        if (providerClient == null) {
            return;
        }
        try {
            // getLocalContentProvider returns null when the provider lives in another process. The
            // call on the next line then throws, and the exception lands in the catch below, where
            // it is only logged.
            com.alibaba.wireless.db.DBProvider provider = (com.alibaba.wireless.db.DBProvider) providerClient.getLocalContentProvider();
            SQLiteDatabase db = provider.getmDbHelper().getWritableDatabase();
            if (!isTableExist(db, tableName)) {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            Log.e("DBUtil", "", e);
        } finally {
            // Release runs on every path, including failures.
            providerClient.release();
        }
    }

    public static boolean isTableExist(SQLiteDatabase db, String tableName) {
        int count = 0;
        String sql = "select count(*) from sqlite_master where type='table' and name=?";
        Cursor cursor = db.rawQuery(sql, new String[]{tableName});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        // Only a count of exactly one counts as present. A null or empty cursor leaves count at 0
        // and gives false.
        return count == 1;
    }
}
