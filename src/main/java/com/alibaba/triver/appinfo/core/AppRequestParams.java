/*
 * Holds the inputs of an app info request, and getRequests turns them into a JSON array: first the
 * main app entry with its version, params, optional templateId and bizContext, then one entry per
 * extRequest app. getRequests changes the object as it goes: it creates extRequest and params when
 * they are null, and it folds a matching extRequest version into mainRequest. It also removes that
 * id from extRequest, so a second call gives the same array.
 */
package com.alibaba.triver.appinfo.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.utils.TRiverUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 小程序请求参数
 */
public class AppRequestParams implements Serializable {
    /**
     * 主请求信息
     */
    public Pair<String, String> mainRequest;

    /**
     * 扩展请求
     */
    public Map<String, String> extRequest;

    /**
     * 扩展参数
     */
    public JSONObject params;

    /**
     * 小程序启动参数
     */
    public Bundle startParams;
    
    /**
     * 小程序模板ID
     */
    public String templateId;

    public String oriUrl;

    public boolean notOnline = false;

    /**
     * 是否需要缓存
     */
    public boolean needCache = true;

    /**
     * 主请求类型
     */
    public String mainRequestType;

    /**
     * 请求数组
     */
    public JSONArray getRequests() {
        // Created here so the lookups below need no null check; this assigns the field on the
        // object.
        if (extRequest == null) {
            extRequest = new HashMap<String, String>();
        }
        if (mainRequest != null) {
            // If extRequest also lists the main appId with a non-empty version, that version
            // replaces the main one and the entry is removed, so the app is requested once. E.g.
            // main ("A","*") with ext {A:"1.2", B:"*"} becomes main ("A","1.2") and ext {B:"*"}.
            String extVer = extRequest.get(mainRequest.first);
            if (!TextUtils.isEmpty(extVer)) {
                mainRequest = new Pair<String, String>(mainRequest.first, extVer);
                extRequest.remove(mainRequest.first);
            }
        }
        JSONArray requests = new JSONArray();
        if (mainRequest != null) {
            JSONObject mainRequestObj = new JSONObject();
            mainRequestObj.put("appId", mainRequest.first);
            // A null or "*" version means any version, so the field is left out.
            if (mainRequest.second != null && !"*".equals(mainRequest.second)) {
                mainRequestObj.put("version", mainRequest.second);
            }
            // templateId is added only when TROrangeController allows it for that template.
            if (!TextUtils.isEmpty(templateId) && TROrangeController.isTemplateCanAddToAppInfoRequest(templateId)) {
                mainRequestObj.put("templateId", templateId);
            }
            // The main entry holds this.params itself, so request_scene is written into the
            // caller's params object as well.
            if (params == null) {
                params = new JSONObject();
            }
            if (startParams != null) {
                String requestScene = startParams.getString("request_scene");
                if (!TextUtils.isEmpty(requestScene)) {
                    params.put("request_scene", requestScene);
                }
            }
            mainRequestObj.put("params", params);
            // bizContext is added whenever startParams exist, even if it ends up empty.
            if (startParams != null) {
                String sellerId = TRiverUtils.getWidgetSceneParams(startParams, "sellerId");
                String sceneId = TRiverUtils.getWidgetSceneParams(startParams, "sceneId");
                JSONObject bizContext = new JSONObject();
                if (!TextUtils.isEmpty(sellerId)) {
                    bizContext.put("sellerId", sellerId);
                }
                if(!TextUtils.isEmpty(sceneId)) {
                    bizContext.put("sceneId", sceneId);
                }
                mainRequestObj.put("bizContext", bizContext);
            }
            requests.add(mainRequestObj);
        }
        // Each extra app gets a fresh params object holding at most request_scene. Entries follow
        // the map's iteration order.
        if (extRequest != null && !extRequest.isEmpty()) {
            Iterator<String> it = extRequest.keySet().iterator();
            while (it.hasNext()) {
                String nextId = it.next();
                JSONObject nextObj = new JSONObject();
                nextObj.put("appId", nextId);
                String nextVersion = extRequest.get(nextId);
                // Any value other than "*" is sent as the version.
                if (!"*".equals(nextVersion)) {
                    nextObj.put("version", nextVersion);
                }
                JSONObject otherParams = new JSONObject();
                nextObj.put("params", otherParams);
                if (startParams != null) {
                    String requestScene = startParams.getString("request_scene");
                    if (!TextUtils.isEmpty(requestScene)) {
                        otherParams.put("request_scene", requestScene);
                    }
                }
                requests.add(nextObj);
            }
        }
        return requests;
    }

}
