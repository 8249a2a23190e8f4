/*
 * Marks JSAPI callbacks that carry a user log so the user-log path handles them, and turns such a
 * call into a small JSON payload. Detection and extraction are both done by UserLogParser.
 */
package com.alibaba.ariver.tools.biz.userlog;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.core.jsapiintercept.InterceptFlag;
import com.alibaba.ariver.tools.core.jsapiintercept.JsApiCallbackInterceptorBase;
import com.alibaba.fastjson.JSONObject;

public class RVToolsUserLogInterceptor extends JsApiCallbackInterceptorBase {
    private static final String LOG_TAG = "RVTools_RVToolsUserLogInterceptor";

    @Override
    public JSONObject interceptCallback(NativeCallContext nativeCallContext, JSONObject callbackData) {
        // When no user log is found, the flags are not reset, so earlier values stay in place.
        if (UserLogParser.containsUserLog(nativeCallContext)) {
            setCanIntercept(true);
            setFlag(InterceptFlag.HANDLE_BY_USER_LOG);
        }
        // Returns null in every case; this method only sets the inherited intercept state.
        return null;
    }

    /**
     * Returns an empty object when no log is found. Otherwise it returns {"userLog": the log's
     * JSON text}.
     */
    public static JSONObject formatUserLog(NativeCallContext nativeCallContext) {
        UserLogParseResult<JSONObject> parseUserLog = UserLogParser.parseUserLog(nativeCallContext);
        if (!parseUserLog.containsUserLog) {
            return new JSONObject();
        }
        RVLogger.d(LOG_TAG, "userLog: " + parseUserLog.userLog.toString());
        String userLogText = ((JSONObject) parseUserLog.userLog).toString();
        JSONObject result = new JSONObject();
        if (TextUtils.isEmpty(userLogText)) {
            userLogText = "";
        }
        result.put("userLog", (Object) userLogText);
        return result;
    }
}
