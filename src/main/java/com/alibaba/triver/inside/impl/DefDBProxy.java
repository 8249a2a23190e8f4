/*
 * Backs the app and plugin info caches with one lazily opened SQLite database. Every query and
 * write goes through db(), which opens the database on first use from the environment service's
 * application context. Callers pass whole SQL strings, and rows are read into DAO objects by
 * column name. Every failure is logged and becomes an empty or partial result, or false, instead
 * of an exception.
 */
package com.alibaba.triver.inside.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.triver.appinfo.storage.AppInfoDao;
import com.alibaba.triver.appinfo.storage.PluginInfoDao;
import com.alibaba.triver.appinfo.storage.TriverDBProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The app's store for cached app and plugin info: a SQLite database with the tables TriverDBProxy names. */
public class DefDBProxy implements TriverDBProxy {
    private static final String TAG = "AriverTriver:DefDBProxy";
    private static final String DB_NAME = "triver_app_info.db";

    /**
     * Opened once by db() and kept for the life of this object.
     */
    private SQLiteDatabase mDb;

    /**
     * Synchronized so that concurrent first calls open only one helper and one connection.
     */
    private synchronized SQLiteDatabase db() {
        if (mDb == null) {
            // Requires RVEnvironmentService to be registered; isReady reports whether it is.
            mDb = new SQLiteOpenHelper(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // onCreate runs only when the file is first created at version 1, and it drops
                    // the old table before creating the three tables used here.
                    db.execSQL(DELETE_OLD_TABLE_SQL);
                    db.execSQL(CREATE_APP_INFO_TABLE_SQL);
                    db.execSQL(CREATE_PLUGIN_INFO_TABLE_SQL);
                    db.execSQL(CREATE_PLUGIN_SUBSCRIPTION_TABLE_SQL);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        return mDb;
    }

    @Override
    public boolean isReady() {
        // Checks only that the service db() needs is present, not that the database opens.
        return RVProxy.get(RVEnvironmentService.class) != null;
    }

    @Override
    public Map<String, AppInfoDao> querySQL(String sql) {
        Map<String, AppInfoDao> result = new HashMap<>();
        // try-with-resources closes the cursor; an error partway through the rows returns the rows
        // read so far.
        try (Cursor cursor = db().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                AppInfoDao dao = new AppInfoDao();
                dao.appId = text(cursor, "appId");
                // The appInfo column holds the AppModel serialized as JSON by insertOrUpdate.
                dao.appInfo = JSON.parseObject(text(cursor, "appInfo"), AppModel.class);
                dao.lastUsedTimeStamp = number(cursor, "lastUsedTimeStamp");
                dao.lastRequestTimeStamp = number(cursor, "lastRequestTimeStamp");
                dao.version = text(cursor, "version");
                dao.type = text(cursor, "type");
                dao.extra = text(cursor, "extra");
                // Keyed by appId, so if two rows share an id, the later row wins.
                result.put(dao.appId, dao);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "querySQL error", e);
        }
        return result;
    }

    @Override
    public boolean insertOrUpdate(AppInfoDao info) {
        ContentValues values = new ContentValues();
        values.put("appId", info.appId);
        // AppModel is stored as a JSON text column and parsed back in querySQL.
        values.put("appInfo", JSON.toJSONString(info.appInfo));
        values.put("lastUsedTimeStamp", info.lastUsedTimeStamp);
        values.put("lastRequestTimeStamp", info.lastRequestTimeStamp);
        values.put("version", info.version);
        values.put("type", info.type);
        values.put("extra", info.extra);
        try {
            // replace inserts the row, or first deletes the row it clashes with on a unique
            // constraint; -1 means SQLite rejected it.
            return db().replace("cached_app_info2", null, values) != -1;
        } catch (Exception e) {
            RVLogger.e(TAG, "insertOrUpdate error", e);
            return false;
        }
    }

    @Override
    public List<PluginInfoDao> queryPluginSQL(String sql) {
        // A list, so unlike querySQL, rows with the same pluginId are all kept.
        List<PluginInfoDao> result = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                PluginInfoDao dao = new PluginInfoDao();
                dao.pluginId = text(cursor, "pluginId");
                // pluginInfo is stored as JSON text and parsed back into a PluginModel.
                dao.pluginInfo = JSON.parseObject(text(cursor, "pluginInfo"), PluginModel.class);
                dao.lastUsedTimeStamp = number(cursor, "lastUsedTimeStamp");
                dao.lastRequestTimeStamp = number(cursor, "lastRequestTimeStamp");
                dao.version = text(cursor, "version");
                dao.type = text(cursor, "type");
                dao.extra = text(cursor, "extra");
                result.add(dao);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "queryPluginSQL error", e);
        }
        return result;
    }

    @Override
    public Set<String> queryPluginSubscriptionSQL(String sql) {
        // A set, so a plugin subscribed twice is listed once.
        Set<String> result = new HashSet<>();
        try (Cursor cursor = db().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                result.add(text(cursor, "pluginId"));
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "queryPluginSubscriptionSQL error", e);
        }
        return result;
    }

    @Override
    public boolean execSQL(String sql) {
        try {
            // For statements that return no rows; a syntax or constraint error gives false.
            db().execSQL(sql);
            return true;
        } catch (Exception e) {
            RVLogger.e(TAG, "execSQL error", e);
            return false;
        }
    }

    private static String text(Cursor cursor, String column) {
        // getColumnIndex gives -1 when the query did not select the column, which yields null here
        // instead of an error.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long number(Cursor cursor, String column) {
        // A column that was not selected reads as 0.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }
}
