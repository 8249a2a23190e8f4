/*
 * Opens the app_info_center SQLite database at schema version 1 and, when it is first created,
 * builds the app info, plugin info and plugin subscription tables from the create statements held
 * on TriverDBProxy.
 */
package com.alibaba.triver.appinfo.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppInfoDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "app_info_center";
    private static final int DB_VERSION = 1;

    public AppInfoDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TriverDBProxy.CREATE_APP_INFO_TABLE_SQL);
        db.execSQL(TriverDBProxy.CREATE_PLUGIN_INFO_TABLE_SQL);
        db.execSQL(TriverDBProxy.CREATE_PLUGIN_SUBSCRIPTION_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
