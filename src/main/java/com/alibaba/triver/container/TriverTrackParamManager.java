/*
 * Builds one shared set of mini-app tracking parameters and pushes it to the UTAnalytics default
 * tracker. The constructor seeds the id, original URL, type and a generated trace id. onGetAppInfo
 * later adds the template id and custom launch parameters. onPageStart pushes a per-page copy that
 * adds the page name and whether it is the home page or a sub-page. Pushes happen only when
 * autoUpdate is set, the utparam push can be switched off by remote config, and the synchronized
 * methods guard mCommonArgs.
 */
package com.alibaba.triver.container;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.Triver;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.app.TriverPageWrapper;
import com.alibaba.triver.kernel.EngineType;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.utils.TriverSignUtils;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * UT参数管理器
 */
public class TriverTrackParamManager {
    private static final String TAG = "TriverTrackManager";

    private Context mContext;
    private boolean mAutoUpdate;

    /**
     * Shared base for every utparam push; onGetAppInfo adds keys to it, while onPageStart and
     * getCommonArgs only copy from it.
     */
    private JSONObject mCommonArgs = new JSONObject();
    /**
     * Stays null if trace id creation below throws; getTraceId then returns null and
     * "miniapp_trace_id" is never put into the common args.
     */
    private String mTraceId;

    public TriverTrackParamManager(Context context, boolean autoUpdate, String miniAppId, String miniAppOriUrl, String miniAppType) {
        this.mContext = context;
        this.mAutoUpdate = autoUpdate;
        mCommonArgs.put("miniapp_id", miniAppId);
        mCommonArgs.put("miniapp_ori_url", miniAppOriUrl);
        mCommonArgs.put("miniapp_type", miniAppType);

        try {
            String utdid = Triver.getUtdid();
            String tempTraceId;
            if (TextUtils.isEmpty(utdid)) {
                // Without a utdid, the prefix is a random double below 100000 turned into text.
                tempTraceId = "" + Math.random() * 100000;
            } else {
                tempTraceId = utdid;
            }
            // Appending the app id and the current millis makes the id differ per launch on the
            // same device; a null miniAppId is appended as the text "null" by Java string
            // concatenation.
            tempTraceId += miniAppId + System.currentTimeMillis();
            mTraceId = TriverSignUtils.stringToMD5(tempTraceId);
            mCommonArgs.put("miniapp_trace_id", mTraceId);
        } catch (Exception e) {
            RVLogger.e(TAG, "init traceId error", e);
        }
        // Page properties are set only here, once; every later call updates utparam only.
        if (mAutoUpdate) {
            updateUTParamCnt(mContext, mCommonArgs);
            updateUTArgs(mContext, mCommonArgs);
        }
    }

    public TriverTrackParamManager(Context context, boolean autoUpdate, String miniAppId, String miniAppOriUrl) {
        this(context, autoUpdate, miniAppId, miniAppOriUrl, "miniapp");
    }

    public synchronized void onGetAppInfo(App app, final AppModel appModel) {
        if (appModel != null && appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) {
            String templateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
            mCommonArgs.put("miniapp_template_id", templateId);
        }
        if (appModel != null && appModel.getExtendInfos() != null) {
            JSONObject launchParams = appModel.getExtendInfos().getJSONObject("customLaunchParams");
            if (launchParams != null) {
                mCommonArgs.put("miniapp_appinfo_launch_params", launchParams);
            }
        }

        if (appModel != null) {
            // Needs a non-null app as well as autoUpdate; otherwise the new keys appear only in
            // later page pushes and in getCommonArgs.
            if (mAutoUpdate && app != null) {
                updateUTParamCnt(mContext, mCommonArgs);
            }
        }
    }

    public synchronized void onPageStart(Page page) {
        if (page != null) {
            JSONObject pageArgs = new JSONObject();
            // Copying keeps page name and object type out of mCommonArgs, so one page's values
            // never leak into the push for another page.
            pageArgs.putAll(mCommonArgs);
            String pagePath = getPagePath(page);
            pageArgs.put("miniapp_page_name", pagePath);
            TriverPageWrapper pageWrapper = new TriverPageWrapper(page, new TriverAppWrapper(page.getApp()));
            pageArgs.put("miniapp_object_type", pageWrapper.isHomePage() ? "index" : "subpage");
            if (mAutoUpdate) {
                updateUTParamCnt(mContext, pageArgs);
            }
        }
    }

    private String getPagePath(Page page) {
        if (page == null) {
            return null;
        } else if (page.getApp() != null && EngineType.getEngineType(page.getApp()) == EngineType.MINIAPP) {
            return UrlUtils.getHash(page.getPageURI());
        } else {
            return page.getPageURI();
        }
    }

    /**
     * 更新页面的utparam，可通过配置关闭。
     */
    private void updateUTParamCnt(Object context, JSONObject jsonObject) {
        try {
            // The config is read again on every push, so changing the switch takes effect on the
            // next push without rebuilding the manager.
            if (!closeUpdateUtparam()) {
                UTAnalytics.getInstance().getDefaultTracker().updatePageUtparam(context, jsonObject.toJSONString());
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, "init updateUTParamCnt error", t);
        }
    }

    private void updateUTArgs(Object context, JSONObject jsonObject) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            // The JSON object is converted into a plain HashMap because updatePageProperties takes
            // a Map.
            Map filedMap = JSONUtils.jsonToMap(jsonObject, map);
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(context, filedMap);
        } catch (Throwable t) {
            RVLogger.e(TAG, "init updateUTArgs error", t);
        }
    }

    private boolean closeUpdateUtparam() {
        Map<String, String> triverCommonConfig =
                RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (triverCommonConfig != null) {
            String closeUpdateUtparamStr = triverCommonConfig.get("closeUpdateUtparam");
            if (!TextUtils.isEmpty(closeUpdateUtparamStr)) {
                // Only the exact string "true" disables the push; "TRUE", "1", a missing key or an
                // empty value all leave it on.
                return "true".equals(closeUpdateUtparamStr);
            }
        }
        return false;
    }

    public synchronized JSONObject getCommonArgs() {
        // Shallow copy: the caller can add or remove keys freely, but nested values such as the
        // launch params object are still shared.
        JSONObject ret = new JSONObject();
        ret.putAll(mCommonArgs);
        return ret;
    }

    public String getTraceId() {
        return mTraceId;
    }
}
