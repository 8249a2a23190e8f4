package com.alibaba.wireless.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * One table: its name, the provider it is reached through, and how it is created and upgraded.
 */
public abstract class TableDefinition {
    private String mTableName;
    private String mProviderAuthority;

    public String getmTableName() {
        return mTableName;
    }

    public void setmTableName(String tableName) {
        mTableName = tableName;
    }

    public String getmProviderAuthority() {
        return mProviderAuthority;
    }

    public void setmProviderAuthority(String providerAuthority) {
        mProviderAuthority = providerAuthority;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
