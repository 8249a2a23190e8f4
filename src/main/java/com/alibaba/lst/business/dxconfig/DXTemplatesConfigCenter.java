/*
 * Serves dynamic template configuration per scene and template id from an in-memory cache, falling
 * back to a bundled asset file. updateConfigFromNetwork requests the remote configuration
 * asynchronously, fills the cache with each scene's list and each entry's content, and starts
 * downloads for entries marked for predownload. getConfig and getConfigList read the cache first;
 * on a miss they parse the asset, which also fills the cache. A failed network request sets a flag
 * that makes the next read send the request again. Tracking events are reported along each path,
 * and configuration info is reported once per scene and template id.
 */
package com.alibaba.lst.business.dxconfig;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.lst.business.debug.TestEnvironment;
import com.alibaba.lst.business.mocks.LocalMocker;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.UserInfo;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.MemoryCache;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DinamicXEngineRouter;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 动态模板配置中心
 */
public class DXTemplatesConfigCenter {

    /**
     * Asset file read on a cache miss; it uses the same layout as the network response, a scene
     * key mapping to an array of entries with tplId and content.
     */
    private static final String DX_TEMPLATES_CONFIG_DEFAULT = "dx_templates_config_default.json";
    /**
     * Inserted between the prefix and the scene in list cache keys, so scene home gives the key
     * dx_config_centerconfig_listhome.
     */
    private static final String CONFIG_LIST = "config_list";

    /**
     * Prefix for every cache key; content keys append scene then tplId, so scene home and tplId a1
     * give dx_config_centerhomea1.
     */
    private static final String DX_TEMPLATES_CONFIG_CENTER = "dx_config_center";

    /**
     * Created lazily by get and shared by all callers.
     */
    private static DXTemplatesConfigCenter sInstance;

    private DinamicXEngineRouter mDinamicXEngineRouter;
    /**
     * Uses the router built in the constructor, so downloads and their notifications go through
     * one engine.
     */
    private DXTplConfigDownloader mDXTplConfigDownloader;

    /**
     * Pending network request, kept so a new request can cancel the previous one.
     */
    private Subscription mSubscription;

    /**
     * Set when the last network request failed; the next getConfig or getConfigList call sends the
     * request again, which clears it.
     */
    private boolean mCurrentSessionFailed = false;
    /**
     * Keys are scene plus tplId; a true value means configureInfo was already reported for that
     * pair.
     */
    private Map<String, Boolean> mTrackCacheMap = new HashMap<>();

    private DXTemplatesConfigCenter() {
        DXEngineConfig config = new DXEngineConfig.Builder(null)
                .withDowngradeType(1)
                .build();
        mDinamicXEngineRouter = new DinamicXEngineRouter(config);
        mDXTplConfigDownloader = new DXTplConfigDownloader(mDinamicXEngineRouter);
    }

    /**
     * Builds the instance on the first call; later calls return the same object.
     */
    public static DXTemplatesConfigCenter get() {
        if (sInstance == null) {
            sInstance = new DXTemplatesConfigCenter();
        }
        return sInstance;
    }

    /**
     * 获取某个tab下 某个坑位的动态模板配置
     *
     * @param scene
     * @param tplId
     * @return
     */
    public JSONObject getConfig(String scene, String tplId) {
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(tplId)) {
            return null;
        }
        // Starts a new asynchronous fetch whose result cannot reach this call, which still reads
        // what the cache holds now.
        if (mCurrentSessionFailed) {
            updateConfigFromNetwork();
            compensationTrack(scene, tplId);
        }

        JSONObject configObj = null;
        Object result = MemoryCache.singleInstance().get(DX_TEMPLATES_CONFIG_CENTER + scene + tplId);
        if (result instanceof JSONObject) {
            configObj = (JSONObject) result;

        }
        // Once the local parse stores content in the cache, later calls for the same pair hit the
        // cache and report no further remote error.
        if (configObj == null) { // 从网络获取失败  拉去本地
            // 上报失败了
            remoteErrorTrack(scene, tplId);
            configObj = getConfigFromLocal(scene, tplId);
        }
        if (configObj != null) {
            configureTrack(scene, tplId, configObj);
        } else {
            // Neither the cache nor the asset has content for this pair, so the caller gets null.
            localErrorTrack(scene, tplId);
        }
        return configObj;
    }

    /**
     * 解析某个坑位的信息json
     *
     * @param oriJSON
     * @param scene
     * @param tplId
     * @return
     */
    private JSONObject parseConfig(JSONObject oriJSON, String scene, String tplId) {
        if (oriJSON == null) {
            return null;
        }
        // Expects the scene key to map to an array of objects, each with a tplId and a content
        // object.
        JSONArray jsonArray = oriJSON.getJSONArray(scene);
        if (jsonArray == null || jsonArray.size() == 0) {
            return null;
        }
        for (int index = 0; index < jsonArray.size(); index++) {
            JSONObject json = jsonArray.getJSONObject(index);
            if (json != null) {
                String tplIdJson = json.getString("tplId");
                // Returns at the first entry whose tplId matches; a match without content returns
                // null without scanning later entries.
                if (!TextUtils.isEmpty(tplIdJson) && tplIdJson.equals(tplId)) {
                    JSONObject config = json.getJSONObject("content");
                    if (config != null) {
                        // Caches the content so the next getConfig call finds it without rereading
                        // the asset.
                        MemoryCache.singleInstance().put(DX_TEMPLATES_CONFIG_CENTER + scene + tplId,
                                config);
                    }
                    return config;
                }
            }
        }
        return null;
    }

    private JSONObject getConfigFromLocal(String scene, String tplId) {
        // Reads and parses the whole asset on every cache miss; the parsed object itself is not
        // kept.
        String oriJSON = LocalMocker
                .readFromAssets(DX_TEMPLATES_CONFIG_DEFAULT, AppUtil.getApplication());
        JSONObject result = JSON.parseObject(oriJSON);
        return parseConfig(result, scene, tplId);
    }

    /**
     * 获取配置列表
     *
     * @param scene
     * @return
     */
    public JSONArray getConfigList(String scene) {
        if (TextUtils.isEmpty(scene)) {
            return null;
        }
        // Same retry as in getConfig, reported with an empty tplId.
        if (mCurrentSessionFailed) {
            updateConfigFromNetwork();
            compensationTrack(scene, "");
        }

        JSONArray jsonArray = null;
        Object result = MemoryCache.singleInstance().get(DX_TEMPLATES_CONFIG_CENTER + CONFIG_LIST + scene);
        if (result instanceof JSONArray) {
            jsonArray = (JSONArray) result;
        }
        // Unlike getConfig, no local error is reported when the asset also lacks the scene; null
        // is returned.
        if (jsonArray == null) {
            remoteErrorTrack(scene, "");
            return getConfigListFromLocal(scene);
        }
        return jsonArray;
    }

    private JSONArray getConfigListFromLocal(String scene) {
        String oriJSON = LocalMocker
                .readFromAssets(DX_TEMPLATES_CONFIG_DEFAULT, AppUtil.getApplication());
        JSONObject result = JSON.parseObject(oriJSON);
        return parseConfigList(result, scene);
    }

    private JSONArray parseConfigList(JSONObject oriJSON, String scene) {
        if (oriJSON == null || TextUtils.isEmpty(scene)) {
            return null;
        }
        JSONArray jsonArray = oriJSON.getJSONArray(scene);
        // An empty array is treated as missing and is not cached.
        if (jsonArray == null || jsonArray.size() == 0) {
            return null;
        }
        MemoryCache.singleInstance().put(DX_TEMPLATES_CONFIG_CENTER + CONFIG_LIST + scene, jsonArray);
        return jsonArray;
    }

    /**
     * 拉取动态模板信息配置
     */
    public void updateConfigFromNetwork() {
        boolean isTestEnv = TestEnvironment.TESTENVIRONMENT;
        AliMemberService memberService = (AliMemberService) ServiceManager.get(AliMemberService.class);
        // Stays null when the member service or its user info is unavailable; the request is still
        // sent.
        String addressCode = null;
        if (memberService != null) {
            UserInfo userInfo = memberService.getUserInfo();
            if (userInfo != null) {
                addressCode = userInfo.getAddressCodePath();
            }
        }
        // Cancels any earlier request so only the latest response updates the cache; the failure
        // flag is cleared before the new request starts.
        unSubscribe();
        mCurrentSessionFailed = false;
        // The request runs on the io scheduler and callbacks run on the main thread, where the
        // flag and the cache are updated.
        mSubscription = Services.net().api(DXTemplatesConfigApi.class)
                .getDxTemplatesConfig(addressCode, "MULTI-TPLS", isTestEnv)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Makes the next getConfig or getConfigList call send the request again.
                        mCurrentSessionFailed = true;
                        netErrorTrack(e);
                    }

                    @Override
                    public void onNext(String o) {
                        // Parses the whole response; its top-level keys are scenes.
                        JSONObject jsonObject = JSON.parseObject(o);
                        preDownLoadTemplates(jsonObject);
                    }
                });
    }

    private void unSubscribe() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }


    private void preDownLoadTemplates(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        Iterator<Map.Entry<String, Object>> iterator = jsonObject.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry;
            entry = iterator.next();
            // Each top-level key is a scene; values that are not arrays are skipped.
            String scene = String.valueOf(entry.getKey());
            Object valueObject = entry.getValue();
            if (valueObject instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) valueObject;
                // put 模板配置list
                if (!TextUtils.isEmpty(scene)) {
                    // Replaces the scene's cached list with the network one, which getConfigList
                    // then returns.
                    MemoryCache.singleInstance().put(DX_TEMPLATES_CONFIG_CENTER + CONFIG_LIST + scene, jsonArray);
                }
                for (int index = 0; index < jsonArray.size(); index++) {
                    JSONObject json = jsonArray.getJSONObject(index);
                    if (json != null) {
                        JSONObject config = json.getJSONObject("content");
                        String tplId = json.getString("tplId");
                        if (config != null) {
                            // Content is cached only with a non-empty scene and tplId, but the
                            // predownload check below still runs for it.
                            if (!TextUtils.isEmpty(scene) && !TextUtils.isEmpty(tplId)) {
                                // put 模板内容
                                MemoryCache.singleInstance().put(DX_TEMPLATES_CONFIG_CENTER + scene + tplId,
                                        config);
                            }
                            // A missing predownload field reads as false, so no download starts.
                            boolean preDownLoad = config.getBooleanValue("predownload");
                            if (preDownLoad) {
                                downLoad(config);
                            }
                        }
                    }
                }
            }
        }
    }

    private void downLoad(JSONObject config) {
        if (config == null) {
            return;
        }
        // Maps name, url and version from the content; a missing version becomes 0 through
        // getLongValue.
        DXTemplateItem item = new DXTemplateItem();
        item.name = config.getString("name");
        item.templateUrl = config.getString("url");
        item.version = config.getLongValue("version");
        mDXTplConfigDownloader.startDownload(item);
    }

    /**
     * Reported when a read sends the request again after a failed one.
     */
    private void compensationTrack(String scene, String tplId) {
        LstTracker.newCustomEvent("DinamicConfigureCenter").control("RequestCompensation")
                .property("scene", scene).property("tplID", tplId).send();
    }

    /**
     * Reported when the cache has no entry and the asset is tried instead.
     */
    private void remoteErrorTrack(String scene, String tplId) {
        LstTracker.newCustomEvent("DinamicConfigureCenter").control("RemoteConfigureError")
                .property("scene", scene).property("tplID", tplId).send();
    }

    private void localErrorTrack(String scene, String tplId) {
        LstTracker.newCustomEvent("DinamicConfigureCenter").control("LocalConfigureError")
                .property("scene", scene).property("tplID", tplId).send();
    }

    /**
     * Sends the full stack trace of the failed request.
     */
    private void netErrorTrack(Throwable e) {
        LstTracker.newCustomEvent("DinamicConfigureCenter").control("pre_download")
                .property("error", Log.getStackTraceString(e)).send();
    }

    private void configureTrack(String scene, String tplId,
                                JSONObject config) {
        // Skips the event when this pair was already reported during this instance's life.
        if (mTrackCacheMap.containsKey(scene + tplId)) {
            Boolean event = mTrackCacheMap.get(scene + tplId);
            if (event != null && event) {
                return;
            }
        }
        // Converts the content into string key-value pairs that are sent as extra event
        // properties.
        Map<String, String> properties = JSONObject
                .parseObject(config.toJSONString(), new TypeReference<Map<String, String>>() {
                });
        LstTracker.newCustomEvent("DinamicConfigureCenter").control("configureInfo")
                .property("scene", scene).property("tplID", tplId).properties(properties).send();
        mTrackCacheMap.put(scene + tplId, true);
    }
}
