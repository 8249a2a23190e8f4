/*
 * Static helpers that classify a JSAPI call from its NativeCallContext by comparing the call's
 * source or name with fixed strings. generateUniqueJsApiName builds on parseUrlIfIsNetWorkJsApi: a
 * network call gets its target appended to its name, so calls to the same API with different
 * targets get different keys. The class holds no state and cannot be instantiated.
 */
package com.alibaba.ariver.tools.biz;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSONObject;

public class RVToolsJsApiHelper {
    private RVToolsJsApiHelper() {
    }

    public static boolean callFromWorker(NativeCallContext nativeCallContext) {
        // The match is exact and case-sensitive, as in isUEPEvent and isPostMessage.
        return "fromWorker".equals(nativeCallContext.getSource());
    }

    public static boolean isUEPEvent(NativeCallContext nativeCallContext) {
        return "handleUEPEvent".equals(nativeCallContext.getName());
    }

    public static boolean isPostMessage(NativeCallContext nativeCallContext) {
        return "postMessage".equals(nativeCallContext.getName());
    }

    /**
     * For example, name "request" with params url "/api/list" gives "request_/api/list". A
     * non-network call, or an empty or missing target, leaves just the name.
     */
    public static String generateUniqueJsApiName(NativeCallContext nativeCallContext) {
        JSONObject params = nativeCallContext.getParams();
        String name = nativeCallContext.getName();
        String parseUrlIfIsNetWorkJsApi = parseUrlIfIsNetWorkJsApi(name, params);
        if (!TextUtils.isEmpty(parseUrlIfIsNetWorkJsApi)) {
            return name + "_" + parseUrlIfIsNetWorkJsApi;
        }
        return name;
    }

    public static boolean isHttpJsApi(NativeCallContext nativeCallContext) {
        String name = nativeCallContext.getName();
        // Unlike the checks above, this ignores case.
        return "httpRequest".equalsIgnoreCase(name) || "request".equalsIgnoreCase(name);
    }

    // Returns the url, mtop api name or rpc operation type of a network JSAPI call, or null for other calls.
    public static String parseUrlIfIsNetWorkJsApi(String apiName, JSONObject params) {
        boolean isMtop = false;
        // All name tests ignore case. The three name sets do not overlap, so at most one branch
        // returns a value.
        boolean isHttp = "httpRequest".equalsIgnoreCase(apiName) || "request".equalsIgnoreCase(apiName);
        if ("sendMtop".equalsIgnoreCase(apiName) || "mtop".equalsIgnoreCase(apiName)) {
            isMtop = true;
        }
        boolean isRpc = "rpc".equalsIgnoreCase(apiName);
        if (isHttp) {
            return params.getString("url");
        }
        if (isMtop) {
            return params.getString("apiName");
        }
        if (isRpc) {
            return params.getString("operationType");
        }
        return null;
    }
}
