/*
 * ContentProvider base that resolves each request URI to a registered table through DBRegistry and
 * runs the SQLite call on a DBHelper. That helper is built in onCreate from the subclass's DBDef.
 * Unknown URIs and SQL errors are logged or ignored rather than thrown: delete and update report 0
 * rows, insert returns null and query returns a null cursor. onCreate also copies the DBDef's URI
 * and authority into the shared static fields.
 */
package com.alibaba.wireless.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.alibaba.wireless.core.util.Log;

/**
 * One provider for one database
 */
public abstract class DBProvider extends ContentProvider {
    private static final String TAG = "DBProvider";
    public static String DB_PROVIDER = "content://com.alibaba.wireless.library.db.DBProvider";
    public static String DB_PROVIDER_AUTHORITY = "com.alibaba.wireless.library.db.DBProvider";
    private DBHelper mDbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        // The database is opened before the table lookup, so even an unmatched URI opens it.
        SQLiteDatabase mDb = mDbHelper.getWritableDatabase();

        int count = 0;
        TableDefinition td = DBRegistry.getTableDefinition(uri);
        if (td != null) {
            try {
                count = mDb.delete(td.getmTableName(), selection, selectionArgs);
            } catch (Exception e) {
                Log.e(TAG, "delete data error", e);
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // no used for now
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase mDb = mDbHelper.getWritableDatabase();

        long rowId = -1;

        TableDefinition td = DBRegistry.getTableDefinition(uri);
        if (td != null) {
            try {
                rowId = mDb.insert(td.getmTableName(), null, values);
            } catch (Exception e) {
                Log.e(TAG, "insert data error", e);
            }
        }

        // SQLite insert returns -1 on failure; on success the row id is appended, so table URI
        // plus id 12 ends in "/12".
        if (rowId == -1) {
            return null;
        } else {
            return ContentUris.withAppendedId(uri, rowId);
        }
    }

    @Override
    public boolean onCreate() {
        DBDef dbDef = getDBDef();

        // These static fields are shared by every provider subclass, so the last one created sets
        // them.
        DB_PROVIDER = dbDef.DB_PROVIDER;
        DB_PROVIDER_AUTHORITY = dbDef.DB_PROVIDER_AUTHORITY;

        // All CRUD methods and getmDbHelper depend on this helper, so they need onCreate to have
        // run.
        mDbHelper = new DBHelper(getContext(), dbDef);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase mDb = mDbHelper.getReadableDatabase();
        Cursor retCu = null;
        TableDefinition td = DBRegistry.getTableDefinition(uri);
        if (td != null) {
            try {
                // A null projection returns every column.
                retCu = mDb.query(td.getmTableName(), projection, selection, selectionArgs, null, null,
                        sortOrder);
            } catch (Exception e) {
                Log.e(TAG, "query data error", e);
            }
        }

        return retCu;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
        int count = 0;

        TableDefinition td = DBRegistry.getTableDefinition(uri);

        if (td != null) {
            try {
                count = mDb.update(td.getmTableName(), values, selection, selectionArgs);
            } catch (Exception e) {
                Log.e(TAG, "update data error", e);
            }
        }

        return count;
    }

    /**
     * sublcass to provide DBDef
     */
    public abstract DBDef getDBDef();

    /**
     * DBUtil reaches the writable database through this getter.
     */
    public DBHelper getmDbHelper() {
        return mDbHelper;
    }

}
