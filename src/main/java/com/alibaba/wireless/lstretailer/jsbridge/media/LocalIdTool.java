/*
 * Maps resource paths to ids made of the apml prefix followed by the MD5 hex of the path, and maps
 * such ids back to paths. The single instance from get keeps two in-memory maps: a path-to-id LRU
 * of 1000 entries and an unbounded id-to-path map. It also writes each pair to a persistent AVFS
 * SQLite cache, so ids issued earlier can still be decoded once the in-memory maps are empty.
 * Empty strings and strings that already start with the prefix pass through unchanged.
 */
package com.alibaba.wireless.lstretailer.jsbridge.media;

import android.text.TextUtils;

import androidx.collection.LruCache;

import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源路径与localId之间的转换
 */
public class LocalIdTool {
    /**
     * apml开头的为约定的localId
     */
    public static final  String PREFIX = "apml";

    private static final String TAG = "LocalIdTool";
    /**
     * 记录之前解析过的localId 和 对应的path的关系 （localId，path）
     */
    private Map<String, String> mCache = new HashMap<>();

    /**
     * 保存之前Cache的结果 (path -> localId)
     */
    private LruCache<String, String> mEncodeCache = new LruCache<>(1000);

    private LocalIdTool() {
        long time = System.currentTimeMillis();

        TLog.loge(TAG, "LocalIdTool init time=" + (System.currentTimeMillis() - time));
    }

    private static LocalIdTool sTool = null;

    /**
     * Creates the instance on first use; the method is synchronized so concurrent first calls
     * create only one.
     */
    public synchronized static LocalIdTool get(){
        if (sTool == null){
            sTool = new LocalIdTool();
        }

        return sTool;
    }

    /***
     * 资源转换成localId的对外的API
     */
    public String encodeToLocalId(String handle) {
        if (handle == null) {
            return null;
        }

        String localId = handle;

        // Any string starting with apml is taken to be an id already, so a path that happens to
        // begin with apml is returned as is rather than encoded.
        if (!TextUtils.isEmpty(localId) && !localId.startsWith(PREFIX)) {
            localId = mEncodeCache.get(handle);

            if (localId == null) {
                localId = PREFIX + MD5Util.getMD5String(handle);

                mCache.put(localId, handle);
                mEncodeCache.put(handle, localId);
            }

            // Persists the pair on every encode, including LRU hits, so the stored mapping is
            // written again each time.
            save(localId, handle);

        }

        return localId;
    }

    /**
     * 对外的对localId解码
     */
    public String decodeToPath(String localId) {
        if (localId == null) {
            return null;
        }

        TLog.logd(TAG, "decodeToPath","decodeToPath>localId = " + localId);
        String path = localId;

        // Looks in memory first, then in the persistent store. A store miss returns the id itself,
        // so callers get their input back when no path is known, and a found path is kept in
        // mCache for later calls.
        if (isLocalIdRes(localId)) {
            path = mCache.get(localId);

            if (path != null) {
                save(localId, path);
            } else {
                path = queryPathByLocalId(localId);

                if (TextUtils.isEmpty(path)) {
                    return localId;
                }

                mCache.put(localId, path);
            }
        }

        return path;
    }

    private void save(String localId, String path) {
        saveIdWithPath(localId, path);
    }

    /***
     * 对localId进行解码
     */
    public String queryPathByLocalId(String localId) {
        try {
            IAVFSCache sharedPreferences = getSharedPreference();

            if (sharedPreferences != null) {
                String path = (String) sharedPreferences.objectForKey(localId,String.class);

                // A missing entry and an unavailable store both come back as an empty string.
                return path == null ? "" : path;
            }
        } catch (Exception e) {
            TLog.loge(TAG, "queryPathByLocalId", "queryPathByLocalId exception:", e);
        }

        return "";
    }

    /***
     * 判断是不是localId
     */
    private static boolean isLocalIdRes(String localId) {
        return !TextUtils.isEmpty(localId) && localId.startsWith(PREFIX);
    }

    /***
     * 保存数据到本地
     */
    public boolean saveIdWithPath(String localId, String path) {
        try {
            IAVFSCache sharedPreferences = getSharedPreference();

            if (sharedPreferences != null) {
                sharedPreferences.setObjectForKey(localId, path);
                return true;
            }
        } catch (Exception e) {
            TLog.loge(TAG, "saveIdWithPath", "savePathAndLocalId exception:", e);
        }
        return false;
    }

    private IAVFSCache getSharedPreference() {
        // The store is the SQLite cache of a fixed AVFS module; it is null when that module cache
        // cannot be obtained, and callers treat null as no store.
        AVFSCache cache = AVFSCacheManager.getInstance().cacheForModule("triver_local_storage_RVFileAbility");
        if(cache == null) {
            return null;
        } else {
            return cache.getSQLiteCache();
        }
    }
}
