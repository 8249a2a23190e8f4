/*
 * A content provider that uses only two operations. getType carries a read request in its query
 * parameters and answers with the stored string. update writes every entry of the ContentValues
 * and then notifies observers of the URI. query, insert and delete do nothing.
 */
package com.alibaba.wireless.mmc.msgcenter.crossprocessstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class MessageCenterDataProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        String type = uri.getQueryParameter("type");
        String key = uri.getQueryParameter("key");
        String value = uri.getQueryParameter("value");
        // For type=bool, value becomes the default: "true" gives true, and anything else,
        // including a missing parameter, gives false. Other types just echo value back.
        if ("bool".equals(type)) {
            return DataPersistence.getBoolean(getContext(), key, "true".equals(value));
        }
        return value;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        for(String key : values.keySet()) {
            // getAsString turns a boolean put by the client into "true" or "false" before it is
            // stored.
            DataPersistence.save(getContext(), key, values.getAsString(key));
        }
        // Notifies the same URI the client observer registered for, so every process re-reads its
        // cached keys.
        getContext().getContentResolver().notifyChange(uri, null);
        return 0;
    }
}
