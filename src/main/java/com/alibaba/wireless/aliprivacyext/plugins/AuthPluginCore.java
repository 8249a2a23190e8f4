/*
 * Holds the privacy request logic shared by the WindVane and Weex bridges, each of which supplies
 * its own three "ret" codes. Entry points parse the JSON parameter, map type strings through
 * AuthMapper, call AliPrivacy and answer a PluginResultCallback with data plus "message" and
 * "ret". Request outcomes arrive in listener objects that call back into replySuccess, replyError
 * and openSettings. Unparseable JSON and unsupported types are answered with the param-error code.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.aliprivacy.ApException;
import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacyext.AliPrivacy;
import com.alibaba.wireless.aliprivacyext.AuthMapper;
import com.alibaba.wireless.aliprivacyext.track.EasyTrack;
import com.alibaba.wireless.aliprivacyext.track.model.TrackLog;
import com.alibaba.wireless.aliprivacyext.utils.JsonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthPluginCore {
    public static final String MSG_SUCCESS = "调用成功";
    public static final String MSG_FAILED = "调用失败";
    public static final String ACTION_ALERT_AUTH = "alert_auth";
    public static final String ACTION_OPEN_SETTINGS = "open_settings";
    public static final String ERR_PARAM_INVALID = "参数异常";
    public static final String ERR_UNSUPPORTED_TYPE = "不支持的类型";

    public final String successRet;
    public final String paramErrRet;
    public final String failedRet;

    public AuthPluginCore(String successRet, String paramErrRet, String failedRet) {
        this.successRet = successRet;
        this.paramErrRet = paramErrRet;
        this.failedRet = failedRet;
    }

    /**
     * Answers success at once with a fixed sdkVersion entry.
     */
    public void getDeviceInfo(String param, PluginResultCallback callback) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("sdkVersion", "0.3.4.0");
        replySuccess(callback, successRet, MSG_SUCCESS, result);
    }

    /**
     * A missing "type" becomes an empty string. An ApException from the mapping or the request is
     * answered as an unsupported type; otherwise AuthRequestResultListener replies later.
     */
    public void requestAuth(Context context, String param, PluginResultCallback callback) {
        JSONObject json = parseJson(param);

        if (json != null) {
            String type = json.optString("type");
            try {
                AliPrivacy.getInstance().requestAuth(context, AuthMapper.toAuthType(type),
                        new AuthRequestResultListener(this, type, callback));
            } catch (ApException e) {
                replyError(callback, paramErrRet, ERR_UNSUPPORTED_TYPE, null);
                return;
            }

        } else {
            replyError(callback, paramErrRet, ERR_PARAM_INVALID, null);
        }
    }

    /**
     * A missing, non-array or empty "types" is a param error. Each type is queried, tracked and
     * stored under its own string with its status code, all in one reply. One ApException drops
     * every entry and answers unsupported type, though earlier types were already tracked: for
     * ["A","B"] with B unsupported, only the error arrives. The context must be an Activity.
     */
    public void requestAuthStatus(Context context, String param, PluginResultCallback callback) {
        JSONObject json = parseJson(param);
        if (json == null) {
            replyError(callback, paramErrRet, ERR_PARAM_INVALID, null);
            return;
        }
        JSONArray types = json.optJSONArray("types");
        if (types != null && types.length() > 0) {
            try {
                Map<String, Object> result = new HashMap<>(2);
                for (int i = 0; i < types.length(); i++) {
                    String authType = types.optString(i);
                    AuthStatus status = AliPrivacy.getInstance().getAuthStatus((Activity) context, AuthMapper.toAuthType(authType));
                    trackAuthStatus(authType, String.valueOf(status.name()));
                    result.put(authType, AuthMapper.toStatusCode(status));
                }
                replySuccess(callback, successRet, MSG_SUCCESS, result);
            } catch (ApException e) {
                replyError(callback, paramErrRet, ERR_UNSUPPORTED_TYPE, null);
            }
        } else {
            replyError(callback, paramErrRet, ERR_PARAM_INVALID, null);
        }
    }


    /**
     * With "disableRequestAuth" true it opens settings directly. Otherwise, which is the default,
     * it asks for the permission and AuthResultSettingsListener decides whether to open settings.
     */
    public void alertAuth(Context context, String param, PluginResultCallback callback) {
        JSONObject json = parseJson(param);

        if (json == null) {
            replyError(callback, paramErrRet, ERR_PARAM_INVALID, null);
            return;
        }

        String type = json.optString("type");

        if (!json.optBoolean("disableRequestAuth", false)) {
            try {
                AliPrivacy.getInstance().requestAuth(context, AuthMapper.toAuthType(type), new AuthResultSettingsListener(this, context, callback, type));
            } catch (ApException e) {
                replyError(callback, paramErrRet, ERR_UNSUPPORTED_TYPE, null);
            }
        } else {
            openSettings(context, callback, type);
        }
    }

    /**
     * Package-private so that AuthResultSettingsListener can fall back to it;
     * OpenSettingResultListener sends the reply.
     */
    void openSettings(Context context, PluginResultCallback callback, String type) {
        try {
            AliPrivacy.getInstance().openAuthSettings(context, AuthMapper.toAuthType(type), new OpenSettingResultListener(this, callback));
        } catch (ApException e) {
            // Unlike requestAuth, the exception's own message is passed to the page.
            replyError(callback, this.paramErrRet, e.getMessage(), null);
        }
    }

    /**
     * result is copied first, then a non-empty message and ret are added, overwriting keys of the
     * same name; empty ones leave result's value. result {action: open_settings} with MSG_SUCCESS
     * and HY_SUCCESS gives three keys. A null callback drops the map.
     */
    final void replySuccess(PluginResultCallback callback, String ret, String message, Map<String, Object> result) {
        Map<String, Object> cbMap = new HashMap<>(2);
        if (result != null) {
            cbMap.putAll(result);
        }
        if (!TextUtils.isEmpty(message)) {
            cbMap.put("message", message);
        }
        if (!TextUtils.isEmpty(ret)) {
            cbMap.put("ret", ret);
        }

        if (callback != null) {
            callback.onSuccess(cbMap);
        }
    }

    /**
     * Builds the same map as replySuccess, delivered through onError.
     */
    final void replyError(PluginResultCallback callback, String ret, String message, Map<String, Object> result) {
        Map<String, Object> cbMap = new HashMap<>(2);
        if (result != null) {
            cbMap.putAll(result);
        }
        if (!TextUtils.isEmpty(message)) {
            cbMap.put("message", message);
        }
        if (!TextUtils.isEmpty(ret)) {
            cbMap.put("ret", ret);
        }

        if (callback != null) {
            callback.onError(cbMap);
        }
    }


    /**
     * Null, or text that is not a JSON object (a JSON array included), returns null, which callers
     * treat as a param error.
     */
    private JSONObject parseJson(String param) {
        if (param == null) {
            return null;
        }
        try {
            return new JSONObject(param);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Logs one selectAuthStatus event, with the type string as click args and the status name as
     * exposure args.
     */
    public void trackAuthStatus(String authType, String authStatus) {
        Map<String, Object> clickArgs = new HashMap<>();
        clickArgs.put("authType", authType);
        Map<String, Object> exposeArgs = new HashMap<>();
        exposeArgs.put("authStatus", authStatus);
        EasyTrack.track(TrackLog.createLog("selectAuthStatus", null, JsonHelper.toJsonString(clickArgs), JsonHelper.toJsonString(exposeArgs)));
    }
}
