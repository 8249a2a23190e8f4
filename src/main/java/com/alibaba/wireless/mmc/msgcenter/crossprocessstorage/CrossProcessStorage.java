/*
 * Keeps boolean flags that all processes of the app can read, by sending reads and writes through
 * a content provider whose authority is the package name plus a fixed suffix, with an in-memory
 * map of string values in front of it in each process. init must run first: it stores the resolver
 * and registers an observer that re-reads every cached key through getType whenever the provider
 * URI is notified. save pushes a value with update, and the provider's notification then refreshes
 * the caches. getBoolean answers from the cache when it holds the key; otherwise it asks the
 * provider and caches the reply.
 */
package com.alibaba.wireless.mmc.msgcenter.crossprocessstorage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.util.Log;

import com.alibaba.wireless.mmc.msgcenter.ut.UT;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CrossProcessStorage {


    private ContentResolver mContentResolver;
    private Context mContext;

    /**
     * Holds the raw strings returned by getType, which may be null. The synchronized wrapper makes
     * a single put or get atomic, but iterating the map still needs the lock taken in the
     * observer.
     */
    private Map<String, String> mCache = Collections.synchronizedMap(new HashMap<String, String>());

    private static CrossProcessStorage sInstance;

    public static CrossProcessStorage singleInstance() {
        if (sInstance == null) {
            sInstance = new CrossProcessStorage();
        }
        return sInstance;
    }

    public void init(final Context context) {
        mContext = context;
        mContentResolver = context.getContentResolver();
        // With notifyForDescendants false, only notifications for exactly this URI reach the
        // observer. Without a Handler, onChange is called on the thread that delivers the
        // notification.
        mContentResolver.registerContentObserver(Uri.parse(getUri(context)), false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                Map<String, String> snapshot;
                // Copying under the map's own lock avoids a ConcurrentModificationException if
                // getBoolean adds a key on another thread while the loop runs.
                synchronized (mCache) {
                    snapshot = new HashMap<>(mCache);
                }
                for(String key : snapshot.keySet()) {
                    // The cached string goes along as the fallback. For example, a cached "true"
                    // with no stored entry comes back as "true", so a key keeps its value unless
                    // the provider holds another.
                    String value = mContentResolver.getType(Uri.parse(getUri(context)
                            + "?type=bool&key=" + key + "&value=" + snapshot.get(key)));
                    mCache.put(key, value);
                }
            }
        });
    }

    /**
     * Does nothing before init. This process's own cache changes only when the provider's change
     * notification arrives, not at the moment of the call.
     */
    public void save(String key, boolean booleanValue) {
        if (mContentResolver == null || mContext == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(key, booleanValue);
        try {
            mContentResolver.update(Uri.parse(getUri(mContext)), contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            UT.loge("CrossProcessStorage", Log.getStackTraceString(e));
        }
    }

    /**
     * A cache hit needs no provider call. Any cached value other than "true", including null,
     * reads as false whatever defaultValue is.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (mCache.containsKey(key)) {
            return "true".equals(mCache.get(key));
        }
        if (mContentResolver == null || mContext == null) {
            return defaultValue;
        }
        // The default goes along as the value parameter so the provider can fall back to it when
        // nothing is stored.
        String value = mContentResolver.getType(Uri.parse(getUri(mContext)
                + "?type=bool&key=" + key + "&value=" + String.valueOf(defaultValue)));
        mCache.put(key, value);
        return "true".equals(value);
    }

    private String getUri(Context context) {
        // The authority is built from the package name, so each app that embeds this code reaches
        // its own provider.
        return "content://" + context.getPackageName() + ".lst.msgcentersdk.storage";
    }


}
