/*
 * Wraps one named CacheDispatch store in a process-wide singleton that keeps strings and ints as
 * bytes in the platform default charset. init must run with a context before reads and writes.
 * Ints are stored as decimal strings and read back by parsing.
 */
package com.alibaba.wireless.mmc.msgcenter.repository;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.cache.CacheDispatch;
import com.taobao.cache.CacheImp;
import com.taobao.cache.ChocolateCache;

import java.nio.charset.Charset;

public class Cache {

    private static Cache sInstance = null;
    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static Cache singleInstance() {
        if (sInstance == null) {
            sInstance = new Cache();
        }
        return sInstance;
    }

    // 全局缓存
    private static final String NAME = "lst.lib.msg.center.cache";

    private Cache() {
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        CacheDispatch.setContext(context.getApplicationContext());
        CacheImp cacheImp = CacheDispatch.getCacheImp(NAME);
        cacheImp.setAppCacheFactor(1f);
        cacheImp.setSdcardFactor(0f);
    }

    public void putInt(String key, int intValue) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Stored as its decimal text, so 42 is written as "42".
        putString(key, String.valueOf(intValue));
    }

    public int getInt(String key) {
        String value = getString(key);
        // A missing, empty or unparseable value all give 0, so a stored 0 cannot be told apart
        // from no entry.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }

        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void putString(String key, String value) {
        // Empty values are skipped rather than written, so putString(key, "") leaves any earlier
        // value in place.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        CacheDispatch.write(NAME, key, value.getBytes(Charset.defaultCharset()), 1);
    }

    public String getString(String key) {
        ChocolateCache.CacheObject data = CacheDispatch.read(NAME, key);
        if (data == null) {
            return null;
        }
        // Decoded with the same default charset used when writing.
        return new String(data.mData, Charset.defaultCharset());
    }

}
