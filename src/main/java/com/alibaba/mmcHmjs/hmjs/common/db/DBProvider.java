/*
 * A ContentProvider that maps each request URI to a table through DBRegistry. It runs query,
 * insert, delete and update against one DBHelper that onCreate builds over AppDBDef. A URI with no
 * registered table, or a SQLite exception, gives a neutral result instead of an error: a null
 * cursor, a null URI or zero rows. Exceptions are logged only in debug builds. getType returns
 * null for every URI.
 */
package com.alibaba.mmcHmjs.hmjs.common.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.db.AppDBDef;
import com.alibaba.wireless.db.DBHelper;
import com.alibaba.wireless.db.DBRegistry;
import com.alibaba.wireless.db.TableDefinition;
import com.alibaba.wireless.lst.tracker.LstTracker;

public class DBProvider extends ContentProvider {

    private static final String TAG = "DBProvider";

    public static final String DB_PROVIDER = "content://com.alibaba.wireless.lstretailer.common.db.DBProvider";

    /**
     * Set in onCreate; the four data methods and getmDbHelper all rely on it having been created
     * first.
     */
    private DBHelper mDbHelper;

    @Override
    public boolean onCreate() {
        mDbHelper = new DBHelper(getContext(), AppDBDef.instance());
        // Sends one usage event each time the provider is created.
        LstTracker.newCustomEvent("usage").control("DBProvider_usage").send();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The database is opened before the table lookup, so even an unknown URI opens it.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        TableDefinition tableDefinition = DBRegistry.getTableDefinition(uri);
        // Callers must handle null, which comes back for an unknown table or a failed query. A
        // non-null cursor is the caller's to close.
        Cursor result = null;
        if (tableDefinition != null) {
            try {
                result = db.query(tableDefinition.getmTableName(), projection, selection, selectionArgs, null, null, sortOrder);
            } catch (Exception e) {
                if (Global.isDebug()) {
                    Log.e(TAG, "query data error", e);
                }
            }
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        TableDefinition tableDefinition = DBRegistry.getTableDefinition(uri);
        // -1 is also what SQLiteDatabase.insert returns when a row is rejected. One check
        // therefore covers an unknown table, a thrown exception and a rejected row.
        long id = -1;
        if (tableDefinition != null) {
            try {
                id = db.insert(tableDefinition.getmTableName(), null, values);
            } catch (Exception e) {
                if (Global.isDebug()) {
                    Log.e(TAG, "insert data error", e);
                }
            }
        }
        if (id == -1) {
            return null;
        }
        // Appends the new row id as the last path segment; for example, id 5 turns .../items into
        // .../items/5.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        TableDefinition tableDefinition = DBRegistry.getTableDefinition(uri);
        // Zero is returned when nothing matched and also when the table is unknown or the delete
        // failed, so callers cannot tell these cases apart.
        int result = 0;
        if (tableDefinition != null) {
            try {
                result = db.delete(tableDefinition.getmTableName(), selection, selectionArgs);
            } catch (Exception e) {
                if (Global.isDebug()) {
                    Log.e(TAG, "delete data error", e);
                }
            }
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        TableDefinition tableDefinition = DBRegistry.getTableDefinition(uri);
        // As with delete, zero covers no match, an unknown table and a failed update alike.
        int result = 0;
        if (tableDefinition != null) {
            try {
                result = db.update(tableDefinition.getmTableName(), values, selection, selectionArgs);
            } catch (Exception e) {
                if (Global.isDebug()) {
                    Log.e(TAG, "update data error", e);
                }
            }
        }
        return result;
    }

    /**
     * Exposes the helper so callers can open the database directly, without the URI-to-table
     * mapping. It is null before onCreate.
     */
    public DBHelper getmDbHelper() {
        return mDbHelper;
    }
}
