/*
 * Fronts the ZCacheManager singleton for mini-app resources: it looks up pack file paths, starts
 * pack updates and removes caches. It also keeps a per-instance on/off switch and a blacklist
 * string that isZCacheOpenByAppKey consults. updatePackRemote turns the asynchronous update
 * callback into a blocking call: it waits up to the configured ZCache timeout and returns what the
 * callback delivered inside a Bundle. The two disc-only variants start updates with type 6 and
 * only log the result, so their callers never wait and never see a failure. getMiniAppFilePath
 * simply forwards to the remote variant.
 */
package com.alibaba.triver.kit.zcache.ipc;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.ResUtils;
import com.taobao.zcache.ZCacheManager;
import com.taobao.zcachecorewrapper.IZCacheCore;
import com.taobao.zcachecorewrapper.model.Error;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ZCacheProxy implements IZCacheProxy {
    private static final String TAG = ".ZCacheProxy";
    /**
     * Defaults to true, so ZCache counts as open for every app key until setConfig turns it off.
     */
    private boolean mainSwitchOpen = true;
    /**
     * Null until setConfig runs. It is matched against app keys by substring, not parsed into
     * entries.
     */
    private String blackList;

    @Override
    @Remote
    public String getMiniAppFilePathRemote(String packName, String packInfo) {
        RVLogger.d(RVLogger.makeLogTag("TriverRes") + TAG, "getMiniAppFilePathRemote " +
                ", packName = " + packName + ", packeInfo = " + packInfo);
        return ZCacheManager.instance().getMiniAppFilePath(packName, packInfo);
    }

    @Override
    @Remote
    public Bundle updatePackRemote(String packName, String packConfig, int type) {
        // A latch of one lets the calling thread wait for the first finish callback.
        final CountDownLatch cdl = new CountDownLatch(1);
        final Bundle bundle = new Bundle();
        ZCacheManager.instance().updatePack(packName, packConfig, type, new IZCacheCore.UpdateCallback() {
            // Only the first finish fills the bundle and releases the latch; later calls return
            // early. The flag is volatile so a callback on another thread sees it.
            volatile boolean called = false;
            @Override
            public void finish(String s, Error error) {
                if (called) {
                    return;
                }
                called = true;
                bundle.putString("packName", s);
                bundle.putSerializable("error", error);
                cdl.countDown();
            }
        });
        try {
            // The result of await is not checked. If the timeout passes first, the same bundle is
            // returned, possibly without "packName" or "error" keys, and PluginRunnable then reads
            // the missing error as null.
            cdl.await(TROrangeController.getZCacheTimeout(), TimeUnit.MILLISECONDS);
            RVLogger.d(RVLogger.makeLogTag("TriverRes") + TAG, "updatePackRemote success" +
                    ", packName = " + packName);
            return bundle;
        } catch (final InterruptedException e) {
            RVLogger.w(Log.getStackTraceString(e));
            RVLogger.e(RVLogger.makeLogTag("TriverRes") + TAG, "updatePackRemote fail" +
                    ", packName = " + packName);
            return null;
        }
    }

    @Override
    public void updatePackRemoteDiscOnly(AppModel appModel) {
        if (appModel != null) {
            try {
                // Only the first key of the parsed HashMap is updated. HashMap iteration order is
                // unspecified, so with several entries it is not fixed which one is taken.
                HashMap<String, JSONObject> pkgContent = ResUtils.parsePackData(appModel);
                if (pkgContent != null && pkgContent.size() > 0) {
                    String packName = pkgContent.keySet().iterator().next();
                    // Uses the same type value 6 as PluginRunnable. The callback only logs, and
                    // nothing waits for it.
                    ZCacheManager.instance().updatePack(packName, pkgContent.get(packName).toJSONString(), 6, new IZCacheCore.UpdateCallback() {
                        @Override
                        public void finish(String s, Error error) {
                            RVLogger.d("ZCacheProxy", s + " , " + error);
                        }
                    });
                }
                // The pack URL, when present, is updated as a separate pack with an empty config
                // string.
                String packUrl = ResUtils.getPackUrl(appModel);
                if (!TextUtils.isEmpty(packUrl)) {
                    ZCacheManager.instance().updatePack(packUrl, "", 6, new IZCacheCore.UpdateCallback() {
                        @Override
                        public void finish(String s, Error error) {
                            RVLogger.d("ZCacheProxy", s + " , " + error);
                        }
                    });
                }
            } catch (Throwable throwable) {
                RVLogger.e("ZCacheProxy", throwable);
            }
        }
    }

    @Override
    public void updatePackRemoteDiscOnly(AppModel appModel, PluginModel pluginModel) {
        // Only pluginModel is checked for null. The parsed plugin pack is updated with its
        // config's string form.
        if (pluginModel != null) {
            try {
                ResUtils.PackPluginData packPluginData = ResUtils.parseSinglePackPluginData(appModel, pluginModel);
                if (packPluginData != null) {
                    ZCacheManager.instance().updatePack(packPluginData.name, packPluginData.config.toString(), 6, new IZCacheCore.UpdateCallback() {
                        @Override
                        public void finish(String s, Error error) {
                            RVLogger.d("ZCacheProxy", s + " , " + error);
                        }
                    });
                }
            } catch (Throwable throwable) {
                RVLogger.e("ZCacheProxy", throwable);
            }
        }
    }

    @Override
    @Remote
    public void removeAZCacheRemote(String packName) {
        RVLogger.d(RVLogger.makeLogTag("TriverRes") + TAG, "removeAZCacheRemote " +
                ", packName = " + packName);
        ZCacheManager.instance().removeAZCache(packName);
    }

    @Override
    public String getMiniAppFilePath(String packName, String packInfo) {
        return getMiniAppFilePathRemote(packName, packInfo);
    }

    @Override
    public void syncSubProcessConfig() {
        ZCacheManager.instance().syncSubProcessConfig();
    }

    @Override
    public void setConfig(boolean mainSwitchOpen, String blackList) {
        this.mainSwitchOpen = mainSwitchOpen;
        this.blackList = blackList;
    }

    /**
     * 默认是开启的，如果不开启，设置mainSwitchOpen = false。
     * @param appKey
     * @return
     */
    @Override
    public boolean isZCacheOpenByAppKey(String appKey) {
        if (!mainSwitchOpen) {
            return false;
        }
        // Open when the app key is empty, the blacklist is empty, or the key is not a substring of
        // the blacklist. Example: with blackList "a,b", key "b" gives false and key "c" gives
        // true. Because matching is by substring, key "a" against blackList "ab" also gives false.
        return TextUtils.isEmpty(appKey) || TextUtils.isEmpty(blackList) || !blackList.contains(appKey);
    }
}
