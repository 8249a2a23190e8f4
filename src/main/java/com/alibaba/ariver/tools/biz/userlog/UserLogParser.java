/*
 * Decides whether a JSAPI call carries a user log and extracts it. containsUserLog accepts
 * handleUEPEvent by name, ignoring case, or any call that JsErrorParser reports as a JS error. For
 * event calls, parseUserLog returns a copy of the params. When params hold a non-empty seedId, it
 * instead builds a jsErrorEvent record.
 */
package com.alibaba.ariver.tools.biz.userlog;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.biz.fetchjserror.JsErrorParser;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class UserLogParser {
    private static final String LOG_TAG = "RVTools_UserLogParser";
    public static final String USER_LOG_JSAPI = "handleUEPEvent";

    public static boolean containsUserLog(NativeCallContext nativeCallContext) {
        String name = nativeCallContext.getName();
        boolean contains = USER_LOG_JSAPI.equalsIgnoreCase(name) || JsErrorParser.containsJsError(nativeCallContext);
        if (contains) {
            RVLogger.d(LOG_TAG, "containsUserLog: " + name);
            RVLogger.d(LOG_TAG, "containsUserLog: " + nativeCallContext.getParams().toString());
        }
        return contains;
    }

    public static UserLogParseResult<JSONObject> parseUserLog(NativeCallContext nativeCallContext) {
        String name = nativeCallContext.getName();
        JSONObject params = nativeCallContext.getParams();
        if (USER_LOG_JSAPI.equalsIgnoreCase(name)) {
            // The name alone is not enough: eventArray must be present and non-empty. An empty
            // array yields "no user log".
            JSONArray eventArray = JSONUtils.getJSONArray(nativeCallContext.getParams(), "eventArray", null);
            if (eventArray == null || eventArray.isEmpty()) {
                return UserLogParseResult.noUserLogFound();
            }
            // A clone is returned rather than params itself, so the log is a separate object from
            // the call's parameter map.
            JSONObject userLog = (JSONObject) params.clone();
            RVLogger.d(LOG_TAG, "containsUserLog eventArray: " + userLog.toString());
            return UserLogParseResult.foundUserLog(userLog);
        } else if (!TextUtils.isEmpty(JSONUtils.getString(params, "seedId"))) {
            String errorInfo = params.getString("param3");
            JSONObject errorLog = new JSONObject();
            errorLog.put("funcName", "jsErrorEvent");
            errorLog.put("errorInfo", errorInfo);
            RVLogger.d(LOG_TAG, "containsUserLog jsError: " + errorLog.toString());
            return UserLogParseResult.foundUserLog(errorLog);
        } else {
            return UserLogParseResult.noUserLogFound();
        }
    }
}
