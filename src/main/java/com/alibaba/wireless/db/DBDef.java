/*
 * Plain holder of database settings, with setters that write the public fields.
 */
package com.alibaba.wireless.db;

/**
 * Name, version and provider of one database.
 */
public class DBDef {
    public String DB_NAME;
    /**
     * DBHelper hands this to SQLiteOpenHelper, which needs at least 1; raising it runs onUpgrade.
     */
    public int DB_VERSION;
    public String DB_PROVIDER;
    public String DB_PROVIDER_AUTHORITY;

    public void setDB_NAME(String name) {
        DB_NAME = name;
    }

    public void setDB_VERSION(int version) {
        DB_VERSION = version;
    }

    public void setDB_PROVIDER(String provider) {
        DB_PROVIDER = provider;
    }

    public void setDB_PROVIDER_AUTHORITY(String authority) {
        DB_PROVIDER_AUTHORITY = authority;
    }
}
