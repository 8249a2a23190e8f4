/*
 * Deprecated key-value store that keeps each value JSON-encoded in the Security Guard dynamic data
 * store under the bare key. appId is ignored, so every app shares one key space. Writes go through
 * putSecurityCache, reads through getSecurityCache and removal through cleanSecurityCache, and
 * each of them looks up the SecurityGuardManager and its data store component afresh on every
 * call.
 */
package com.alibaba.triver.inside.impl;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;

@Deprecated
public class SecurityStoreImpl implements KVStorageProxy {

    private static final String TAG = "SecurityStoreImpl";

    @Override
    public void putString(String appId, String key, String value) {
        putSecurityCache(key, value);
    }

    @Override
    public String getString(String appId, String key) {
        // Returns null when the value is missing, the components are unavailable or parsing fails,
        // and "" when the store throws SecException.
        try {
            Object value = getSecurityCache(key, String.class);
            return (String) value;
        } catch (SecException e) {
            RVLogger.w(Log.getStackTraceString(e));
            return "";
        }
    }

    @Override
    public void remove(String appId, String key) {
        try {
            cleanSecurityCache(key);
        } catch (SecException e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    @Override
    public void clear(String appId) {
        //do nothing
    }

    /**
     * Reads the raw text with flag 0 and parses it as JSON into tClass. A value written by
     * putString as "abc" is stored as the quoted text "abc" and comes back as abc.
     */
    private Object getSecurityCache(String key, Class<?> tClass) throws SecException {
        SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        if (sgMgr == null){
            RVLogger.w(TAG, "sgMgr is null" + RVProxy.get(RVEnvironmentService.class).getApplicationContext());
            return null;
        }

        IDynamicDataStoreComponent ddsComp = sgMgr.getDynamicDataStoreComp();
        if (ddsComp == null){
            RVLogger.w(TAG, "ddsComp is null");
            return null;
        }
        // A SecException thrown here is not caught in this method; it propagates to getString,
        // which logs it.
        String securityStr = ddsComp.getStringDDpEx(key, 0);
        if (TextUtils.isEmpty(securityStr)) {
            RVLogger.w(TAG, "securityStr is null");
            return null;
        }

        try {
            return JSONObject.parseObject(securityStr, tClass);
        } catch (Throwable e) {
            RVLogger.w(Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Exceptions are logged and never rethrown, so putString does not fail even when nothing was
     * written.
     */
    private boolean putSecurityCache(String key, Object value) {

        try {
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
            if (sgMgr == null){
                RVLogger.w(TAG, "sgMgr is null" + RVProxy.get(RVEnvironmentService.class).getApplicationContext());
                return false;
            }

            IDynamicDataStoreComponent ddsComp = sgMgr.getDynamicDataStoreComp();
            if (ddsComp == null){
                RVLogger.w(TAG, "ddsComp is null");
                return false;
            }


            // The old entry is removed first, then the value is serialized to JSON and stored with
            // the same flag 0 that reads use.
            ddsComp.removeStringDDpEx(key, 0);

            String pvValue = JSONObject.toJSONString(value);
            ddsComp.putStringDDpEx(key, pvValue, 0);
        } catch (Exception e) {
            RVLogger.e("CacheUtils", "put security cache exception", e);
        }
        return false;
    }

    /**
     * Returns true only when both the manager and the store component exist and the removal did
     * not throw; a SecException propagates to remove, which logs it.
     */
    private boolean cleanSecurityCache(String key) throws SecException {

        SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(RVProxy.get(RVEnvironmentService.class).getApplicationContext());

        if (null != sgMgr) {
            IDynamicDataStoreComponent ddsComp = sgMgr.getDynamicDataStoreComp();
            if (null != ddsComp) {
                ddsComp.removeStringDDpEx(key, 0);
                return true;
            }
        }

        return false;
    }
}
