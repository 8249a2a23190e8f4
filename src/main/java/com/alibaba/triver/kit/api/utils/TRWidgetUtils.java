/*
 * Extracts widget context from an App's start params. "widgetSceneParams" holds a JSON string from
 * which sceneId and sellerId are read, and "spm_ori" holds a tracking value. getWidgetOri combines
 * the app ID with those two fields into one JSON object, leaving out empty ones, and
 * getWidgetOriJSONStr serializes that object.
 */
package com.alibaba.triver.kit.api.utils;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class TRWidgetUtils {
    /**
     * Returns null when the app or its start params are missing, and "" when the key is absent.
     */
    private static String getSceneParamsString(App app) {
        if (app != null && app.getStartParams() != null) {
            String params = app.getStartParams().getString("widgetSceneParams", "");
            return params;
        }
        return null;
    }

    /**
     * Returns null for an empty string or unparseable JSON; a parse exception is printed and
     * swallowed.
     */
    private static JSONObject getSceneParamsObj(App app) {
        String params = getSceneParamsString(app);
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = JSON.parseObject(params);
                return jsonObject;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns "" when the params are missing or lack "sceneId"; the result can be null if the key
     * is present with a JSON null value.
     */
    public static String getSceneId(App app) {
        String scecneId = "";
        JSONObject json = getSceneParamsObj(app);
        if (json != null && json.containsKey("sceneId")) {
            scecneId = json.getString("sceneId");
        }
        return scecneId;
    }

    public static String getSellerId(App app) {
        JSONObject json = getSceneParamsObj(app);
        String sellerId = "";
        if (json != null && json.containsKey("sellerId")) {
            sellerId = json.getString("sellerId");
        }
        return sellerId;
    }

    public static String getSpm(App app) {
        if (app != null && app.getStartParams() != null) {
            return app.getStartParams().getString("spm_ori", "");
        }
        return "";
    }

    /**
     * The app must be non-null, since getAppId is called directly. The scene params are parsed
     * twice, once per getter. For example, appId "A" with sellerId "S" and no sceneId gives
     * {"widgetId":"A","sellerId":"S"}.
     */
    public static JSONObject getWidgetOri(App app) {
        JSONObject json = new JSONObject();
        String appId = app.getAppId();
        String sceneId = getSceneId(app);
        String sellerId = getSellerId(app);
        if (!TextUtils.isEmpty(appId)) {
            json.put("widgetId", appId);
        }
        if (!TextUtils.isEmpty(sceneId)) {
            json.put("sceneId", sceneId);
        }
        if (!TextUtils.isEmpty(sellerId)) {
            json.put("sellerId", sellerId);
        }
        return json;
    }

    /**
     * getWidgetOri never returns null, so the result is always JSON text, at least "{}".
     */
    public static String getWidgetOriJSONStr(App app) {
        JSONObject json = getWidgetOri(app);
        if (json != null) {
            return json.toJSONString();
        }
        return "";
    }
}
