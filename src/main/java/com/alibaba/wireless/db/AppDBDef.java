/*
 * Singleton DBDef that is created eagerly and fills in this app's database name, version 4 and
 * provider URI and authority through the inherited setters. A DBProvider subclass can return it
 * from getDBDef.
 */
package com.alibaba.wireless.db;

public class AppDBDef extends DBDef {
    private static AppDBDef instance = new AppDBDef();
    public static final String DATABASE_NAME = "ali_lstretailer_db";
    public static final int DATABASE_VERSION = 4;
    public static final String DB_PROVIDER = "content://com.alibaba.wireless.lstretailer.common.db.DBProvider";
    public static final String DB_PROVIDER_AUTHORITY = "com.alibaba.wireless.lstretailer.common.db.DBProvider";

    public static AppDBDef instance() {
        return instance;
    }

    private AppDBDef() {
        init();
    }

    public void init() {
        setDB_NAME(DATABASE_NAME);
        setDB_PROVIDER(DB_PROVIDER);
        setDB_VERSION(DATABASE_VERSION);
        setDB_PROVIDER_AUTHORITY(DB_PROVIDER_AUTHORITY);
    }
}
