/*
 * SQLiteOpenHelper whose create and upgrade steps loop over the tables in DBRegistry, so each
 * table handles its own schema.
 */
package com.alibaba.wireless.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Opens the database a DBDef names and creates or upgrades every registered table.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, DBDef dbDef) {
        super(context, dbDef.DB_NAME, null, dbDef.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A null list leaves the new database without tables; tables are created in list order.
        List<TableDefinition> tables = DBRegistry.getTableDefinitions();
        if (tables != null) {
            for (TableDefinition table : tables) {
                table.onCreate(db);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<TableDefinition> tables = DBRegistry.getTableDefinitions();
        if (tables != null) {
            for (TableDefinition table : tables) {
                // Every table gets the same old and new versions and must handle each step between
                // them itself.
                table.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }
}
