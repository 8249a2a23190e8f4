/*
 * Key-value store that keeps each value in a private multi-process SharedPreferences file,
 * encrypted with Security Guard's dynamic data encryption. A ConcurrentHashMap of plain values
 * backs up reads, and appId is ignored, so keys are shared across apps. A read that misses in the
 * preferences can move the value over from the older Security Guard data store: it is decoded,
 * re-encrypted into the preferences and deleted from the old store, unless a config switch turns
 * this off. reload, also called from the constructor, opens the preferences and empties the
 * in-memory map.
 */
package com.alibaba.triver.inside.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IReloadable;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TBStorageProxyImpl implements KVStorageProxy, IReloadable {

    private static final String TAG = "SecurityStoreImpl";

    private static final String SPNAME = "tbSecStorageSP";

    /**
     * Plain values recorded by putString, consulted only when getSecurityCache returns null, for
     * example when the encryption components are unavailable.
     */
    private Map<String, String> mStorage = new ConcurrentHashMap<>();

    /**
     * Stays null until reload finds an application context; every encrypted read and write checks
     * it first.
     */
    private SharedPreferences mSharePreferences;

    public TBStorageProxyImpl() {
        reload();
    }

    @Override
    public void putString(String appId, String key, String value) {
        // The value also goes into memory even if the encrypted write was skipped or failed, so
        // getString can still return it within this process.
        putSecurityCache(key, value);
        RVLogger.d(TAG, "put key: " + key);
        mStorage.put(key, value);
    }

    @Override
    public String getString(String appId, String key) {
        String securityCache = getSecurityCache(key);
        if (securityCache == null) {
            securityCache = mStorage.get(key);
        }
        RVLogger.d(TAG, "get key: " + key);
        return securityCache;
    }

    @Override
    public void remove(String appId, String key) {
        cleanSecurityCache(key);
    }

    /**
     * deleteSharedPreferences exists only from API 24, so on older devices only the in-memory map
     * is cleared. mSharePreferences keeps its existing reference in both cases.
     */
    @Override
    public void clear(String appId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            if (context != null) {
                context.deleteSharedPreferences(SPNAME);
            }
        }
        mStorage.clear();
    }

    /**
     * Returns the decrypted value, or null when nothing is found or any step throws; a null result
     * makes getString fall back to mStorage.
     */
    private String getSecurityCache(String key) {
        try {
            if (mSharePreferences == null) {
                RVLogger.w(TAG, "sharepreference is null");
                return null;
            }
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
            if (sgMgr == null) {
                RVLogger.w(TAG, "sgMgr is null" + RVProxy.get(RVEnvironmentService.class).getApplicationContext());
                return null;
            }

            IDynamicDataEncryptComponent ddpComp = sgMgr.getDynamicDataEncryptComp();
            if (ddpComp == null) {
                RVLogger.w(TAG, "ddpComp is null");
                return null;
            }

            // An empty string from the preferences counts as a miss, so the lookup goes on to the
            // old store.
            String ret = mSharePreferences.getString(key, "");
            if (!TextUtils.isEmpty(ret)) {
                return ddpComp.dynamicDecryptDDp(ret);
            }
            // When the config triver_common_config/kvStoreDowngradeClose is "true", migration from
            // the old store is skipped and the read misses.
            if ("true".equals(RVProxy.get(IConfigProxy.class).
                    getConfigsByGroupAndName("triver_common_config", "kvStoreDowngradeClose", ""))) {
                RVLogger.w(TAG, "close downgrade is null");
                return null;
            }
            // downgrade
            IDynamicDataStoreComponent ddsComp = sgMgr.getDynamicDataStoreComp();
            if (ddsComp == null) {
                RVLogger.w(TAG, "ddsComp is null");
                return null;
            }

            String securityStr = "";
            String ddsKey = key;
            // If reading the plain key throws SecException, the old key layout from getOldKey is
            // tried instead; ddsKey remembers which key matched, so that exact entry is deleted
            // below.
            try {
                securityStr = ddsComp.getStringDDpEx(key, 0);
            } catch (SecException e) {
                // old key
                ddsKey = getOldKey(key);
                securityStr = ddsComp.getStringDDpEx(ddsKey, 0);
            }


            if (!TextUtils.isEmpty(securityStr)) {
                RVLogger.w(TAG, "securityStr empty");
                // The old store held JSON text, so it is parsed to a String, re-encrypted into the
                // preferences and removed from the old store; later reads are served from the
                // preferences.
                String parseValue = JSONObject.parseObject(securityStr, String.class);
                String value = ddpComp.dynamicEncryptDDp(parseValue);
                mSharePreferences.edit().putString(key, value).apply();
                ddsComp.removeStringDDpEx(ddsKey, 0);
                return parseValue;
            }

        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }

        return null;
    }

    /**
     * Encrypts the value and writes it asynchronously with apply. A missing manager, component or
     * preferences makes it return without writing, and exceptions are only logged.
     */
    private void putSecurityCache(String key, String value) {

        try {
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
            if (sgMgr == null) {
                RVLogger.w(TAG, "sgMgr is null" + RVProxy.get(RVEnvironmentService.class).getApplicationContext());
                return;
            }

            IDynamicDataEncryptComponent ddpComp = sgMgr.getDynamicDataEncryptComp();
            if (ddpComp == null) {
                RVLogger.w(TAG, "ddpComp is null");
                return;
            }

            if (mSharePreferences == null) {
                RVLogger.w(TAG, "sharepreference is null");
                return;
            }

            String ret = ddpComp.dynamicEncryptDDp(value);
            mSharePreferences.edit().putString(key, ret).apply();
        } catch (Exception e) {
            RVLogger.e("CacheUtils", "put security cache exception", e);
        }
    }

    /**
     * Removes the key from the preferences and the memory map only; the older Security Guard store
     * is not touched.
     */
    private void cleanSecurityCache(String key) {
        if (mSharePreferences != null) {
            mSharePreferences.edit().remove(key).apply();
        }
        mStorage.remove(key);
    }

    @Override
    public void reload() {
        // Clearing mStorage at the end drops every value cached before the reload, whether or not
        // a context was found.
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        if (context != null) {
            mSharePreferences = context.getApplicationContext().getSharedPreferences(SPNAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }
        mStorage.clear();
    }

    /**
     * Rebuilds the older key layout from the first two underscore-separated parts. For example,
     * "a_b_c" splits into a, b and c and becomes "a_appid_b_key_a_b_c", while a key with no
     * underscore is returned unchanged.
     */
    private String getOldKey(String key) {
        String[] keys = key.split("_");
        if (keys.length >= 2) {
            return keys[0] + "_appid_" + keys[1] + "_key_" + key;
        } else {
            return key;
        }

    }
}
