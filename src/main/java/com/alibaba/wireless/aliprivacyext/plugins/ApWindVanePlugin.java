/*
 * Exposes privacy functions to WindVane H5 pages. execute dispatches six action names: the auth
 * actions run through an AuthPluginCore configured with HY_ codes, and the recommendation switch
 * actions go to RecommendManager. Replies are maps with a "ret" code, which buildWVResultFromMap
 * turns into a WVResult for the callback context. Switch reads and changes are also logged through
 * EasyTrack, and a change is timed until its callback runs.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.wireless.aliprivacy.ApLog;
import com.alibaba.wireless.aliprivacyext.recommend.RecommendManager;
import com.alibaba.wireless.aliprivacyext.utils.JsonHelper;
import com.alibaba.wireless.aliprivacyext.track.EasyTrack;
import com.alibaba.wireless.aliprivacyext.track.model.TrackLog;
import com.taobao.tao.recommendation.TBRecommendPrivacy;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApWindVanePlugin extends WVApiPlugin {

    private static final String TAG = "ApWindVanePlugin";

    /**
     * Action names a page passes to execute; each maps to one private handler.
     */
    public static final String METHOD_NAME_SET_RECOMMEND_SWITCH = "setRecommendSwitch";
    public static final String METHOD_NAME_GET_RECOMMEND_SWITCH = "getRecommendSwitch";
    public static final String METHOD_NAME_REQUEST_STATUS = "requestAuthStatus";
    public static final String METHOD_NAME_OPEN_SETTINGS = "openAuthSettings";
    public static final String METHOD_NAME_REQUEST_AUTH = "requestAuth";
    public static final String METHOD_NAME_GET_DEVICE_INFO = "deviceInfo";

    public static final String RET_SUCCESS = "HY_SUCCESS";
    public static final String RET_PARAM_ERR = "HY_PARAM_ERR";
    public static final String RET_FAILED = "HY_FAILED";

    public static final String KEY_RET = "ret";


    /**
     * Set only after both registrations succeed, so a failed attempt leaves it false and a later
     * call retries.
     */
    private static final AtomicBoolean hasRegistered = new AtomicBoolean(false);

    /**
     * Static, so the 200 ms throttle in isFastEvent is shared by all instances of this plugin.
     */
    private static long mLastClickTime;

    private final AuthPluginCore pluginCore = new AuthPluginCore(RET_SUCCESS, RET_PARAM_ERR, RET_FAILED);

    /**
     * synchronized keeps two threads from both passing the flag check and registering twice.
     */
    public static synchronized void registerSelf() {
        if (hasRegistered.get()) {
            ApLog.d(TAG, "already registered");
            return;
        }
        try {
            WVPluginManager.registerPlugin("WVPrivacyManager", ApWindVanePlugin.class);
            WVPluginManager.registerPlugin("TBRecommendPrivacy", TBRecommendPrivacy.class, false);
            hasRegistered.set(true);
            ApLog.d(TAG, "registered");
        } catch (Throwable e) {
            ApLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 插件必须实现此方法来处理h5的请求
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        ApLog.d(TAG, "action:" + action + "==>" + "params:" + params);

        // Known actions reply through callbackContext and return true; any other action returns
        // false without a reply here.
        if (METHOD_NAME_REQUEST_STATUS.equals(action)) {
            requestAuthStatus(params, callbackContext);
            return true;
        } else if (METHOD_NAME_OPEN_SETTINGS.equals(action)) {
            openAuthSettings(params, callbackContext);
            return true;
        } else if (METHOD_NAME_REQUEST_AUTH.equals(action)) {
            requestAuth(params, callbackContext);
            return true;
        } else if (METHOD_NAME_GET_DEVICE_INFO.equals(action)) {
            getDeviceInfo(params, callbackContext);
            return true;
        } else if (METHOD_NAME_GET_RECOMMEND_SWITCH.equals(action)) {
            getRecommendStatus(params, callbackContext);
            return true;
        } else if (METHOD_NAME_SET_RECOMMEND_SWITCH.equals(action)) {
            setRecommendStatus(params, callbackContext);
            return true;
        }

        return false;
    }

    /**
     * Returns true when 200 ms or less have passed since the previous call. The time is stored
     * even when the call is rejected, so steady tapping stays blocked: calls at 1000, 1150 and
     * 1300 ms make the second and third both fast.
     */
    public boolean isFastEvent() {
        boolean isFastDoubleClick;
        long time = System.currentTimeMillis();
        if (time - mLastClickTime <= 200) {
            isFastDoubleClick = true;
        } else {
            isFastDoubleClick = false;
        }
        mLastClickTime = System.currentTimeMillis();
        return isFastDoubleClick;
    }

    /**
     * Rejects a change within 200 ms of the last one with HY_FAILED. Otherwise it logs the start,
     * reads the boolean "switch" (false when absent) and lets RecommendManager update it;
     * RecommendManager's callback replies and logs the end.
     */
    private void setRecommendStatus(String params, final WVCallBackContext callbackContext) {
        if (isFastEvent()) {
            Map<String, Object> result = new HashMap<>();
            result.put(KEY_RET, RET_FAILED);
            result.put("message", "操作太频繁");
            callbackContext.error(buildWVResultFromMap(result));
            return;
        }
        long startTs = System.currentTimeMillis();
        modifyRecommendSwitchStart(null);
        final boolean status = JsonHelper.parse(params).optBoolean("switch");
        RecommendManager.updateRecommendSwitch(status, true, new RecommendSwitchCallback(this, callbackContext, startTs));
    }

    /**
     * Called by RecommendSwitchCallback with errorCode "0" on success or "-1" on error; rt is the
     * milliseconds since setRecommendStatus began.
     */
    final void modifyRecommendSwitchEnd(String errorCode, String errorMsg, long rt) {
        Map<String, Object> result = new HashMap<>();
        result.put("errorCode", errorCode);
        result.put("errorMsg", errorMsg);
        TrackLog trackLog = TrackLog.createLog("modifyRecommendSwitchEnd", null, null, JsonHelper.toJsonString(result));
        trackLog.setRt(rt);
        EasyTrack.track(trackLog);
    }

    /**
     * Its only caller passes null, so fromSource is logged as null.
     */
    private void modifyRecommendSwitchStart(String source) {
        Map<String, Object> clickArgs = new HashMap<>();
        clickArgs.put("fromSource", source);
        EasyTrack.track(TrackLog.createLog("modifyRecommendSwitchStart", null, JsonHelper.toJsonString(clickArgs), null));
    }


    /**
     * fromSource is an empty string when absent; the reply is always success, and the read is
     * tracked after the page has its answer.
     */
    private void getRecommendStatus(String param, WVCallBackContext callbackContext) {
        JSONObject paramMap = JsonHelper.parse(param);
        String fromSource = paramMap.optString("fromSource");
        boolean switchStatus = RecommendManager.queryRecommendSwitch(fromSource);
        Map<String, Object> result = new HashMap<>();
        result.put("switch", switchStatus);
        result.put(KEY_RET, RET_SUCCESS);
        result.put("message", "调用成功");
        callbackContext.success(buildWVResultFromMap(result));
        trackLog(fromSource, String.valueOf(switchStatus));
    }

    /**
     * Each handler below wraps the callback context in a PluginResultCallback and leaves the work
     * to the shared core.
     */
    private void getDeviceInfo(String params, WVCallBackContext callbackContext) {
        DeviceInfoCallback callback = new DeviceInfoCallback(this, callbackContext);
        pluginCore.getDeviceInfo(params, callback);
    }

    /**
     * Open settings goes through alertAuth, which asks for the permission first unless
     * disableRequestAuth is set.
     */
    private void openAuthSettings(String param, WVCallBackContext callbackContext) {
        OpenSettingsCallback callback = new OpenSettingsCallback(this, callbackContext);
        pluginCore.alertAuth(mContext, param, callback);
    }

    private void requestAuth(String param, WVCallBackContext callbackContext) {
        RequestAuthCallback callback = new RequestAuthCallback(this, callbackContext);
        pluginCore.requestAuth(mContext, param, callback);
    }

    private void requestAuthStatus(String param, WVCallBackContext callbackContext) {
        RequestAuthStatusCallback callback = new RequestAuthStatusCallback(this, callbackContext);
        pluginCore.requestAuthStatus(mContext, param, callback);
    }

    /**
     * A null map or a missing "ret" gives WVResult.RET_FAIL with no data. Otherwise "ret", which
     * must be a String, becomes the code and every other entry becomes data: {ret: HY_SUCCESS,
     * switch: true, message} yields code HY_SUCCESS with switch and message.
     */
    final WVResult buildWVResultFromMap(Map<String, Object> result) {
        WVResult wvResult = WVResult.RET_FAIL;
        if (result != null && result.get(KEY_RET) != null) {
            String ret = (String) result.get(KEY_RET);
            wvResult = new WVResult(ret);
            Set<Map.Entry<String, Object>> entries = result.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                ApLog.d(TAG, entry.getKey() + ":" + entry.getValue());
                if (!KEY_RET.equals(entry.getKey())) {
                    wvResult.addData(entry.getKey(), entry.getValue());
                }
            }
        }
        return wvResult;
    }

    /**
     * Logs one getRecommendSwitch event, with the source as click args and the switch state, as
     * text, as exposure args.
     */
    public void trackLog(String source, String stats) {

        Map<String, Object> clickArgs = new HashMap<>();
        clickArgs.put("fromSource", source);

        Map<String, Object> exposeArgs = new HashMap<>();
        exposeArgs.put("status", stats);

        EasyTrack.track(TrackLog.createLog("getRecommendSwitch", null, JsonHelper.toJsonString(clickArgs), JsonHelper.toJsonString(exposeArgs)));
    }
}
