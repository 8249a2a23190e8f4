/*
 * Resolves app records, app objects, start params and session ids from a start token, a page, an
 * app or a scene bundle. The Page and App overloads reduce to the app's start token. Token lookups
 * go either through RVMain's app records or through the AppManager proxy. Missing inputs give null
 * or a token of 0 instead of an exception.
 */
package com.alibaba.triver.kit.api.utils;

import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.io.Serializable;

/**
 * 通过appManager/appRecord等相关链路获取App标识类相关数据。
 */
public class AppManagerUtils implements Serializable {

    /**
     * 通过startToken获取该app启动时的全部信息
     */
    public static RVAppRecord getAppRecord(long startToken) {
        return RVMain.getAppRecord(startToken);
    }

    public static RVAppRecord getAppRecord(Page page) {
        if (null != page && page.getApp() != null) {
            return getAppRecord(page.getApp().getStartToken());
        }
        return null;
    }

    public static RVAppRecord getAppRecord(App app) {
        return app != null ? getAppRecord(app.getStartToken()) : null;
    }

    public static long getStartToken(Page page) {
        if (null != page && page.getApp() != null) {
            return page.getApp().getStartToken();
        }
        // 0 stands for no token when there is no page or no app.
        return 0;
    }

    public static long getStartToken(App app) {
        return app != null ? app.getStartToken() : 0;
    }

    public static long getStartTokenByScene(Bundle bundle) {
        // Bundle.getLong returns 0 when the startToken key is absent, which matches the
        // null-bundle case.
        return bundle != null ? bundle.getLong("startToken") : 0;
    }

    /**
     * 根据token 查找app
     */
    public static App findAppByToken(long startToken) {
        AppManager appManager =
                RVProxy.get(AppManager.class);
        // With no AppManager registered this returns null instead of failing.
        return appManager != null ? (AppNode) appManager.findAppByToken(startToken) : null;
    }

    /**
     * 根据token查找appModel
     */
    public static AppModel findAppModelByToken(long startToken) {
        AppManager appManager =
                RVProxy.get(AppManager.class);
        if (appManager != null) {
            App app = appManager.findAppByToken(startToken);
            if (app != null) {
                // The AppModel is read from the data attached to the app, keyed by its class.
                return app.getData(AppModel.class);
            }
        }
        return null;
    }

    /**
     * 根据token查找appId
     */
    public static String findAppIdByToken(long startToken) {
        RVAppRecord record = getAppRecord(startToken);
        if (record != null) {
            return record.getAppId();
        }
        return null;
    }

    /**
     * The first session id written wins: an existing sessionId key is never overwritten, so
     * repeated calls keep the original value.
     */
    public static void setSessionId(String sessionId, Bundle startParams) {
        if (startParams == null || startParams.containsKey("sessionId")) {
            return;
        }
        startParams.putString("sessionId", sessionId);
    }

    /**
     * Applies the same rule to the start params of the app record found by token; an unknown token
     * is ignored.
     */
    public static void setSessionId(String sessionId, long startToken) {
        Bundle startParams = findStartParamsByToken(startToken);
        if (startParams == null || startParams.containsKey("sessionId")) {
            return;
        }
        startParams.putString("sessionId", sessionId);
    }

    /**
     * DEFAULT_SESSION is returned only when the bundle itself is missing; a bundle without a
     * sessionId key yields null.
     */
    public static String getSessionId(Bundle startParams) {
        if (startParams != null) {
            return startParams.getString("sessionId");
        } else {
            return "DEFAULT_SESSION";
        }
    }

    /**
     * An unknown token yields no start params, so the result is DEFAULT_SESSION.
     */
    public static String getSessionId(long startToken) {
        return getSessionId(findStartParamsByToken(startToken));
    }

    public static String getSessionId(App app) {
        if (null != app) {
            return getSessionId(app.getStartParams());
        } else {
            return "DEFAULT_SESSION";
        }
    }

    /**
     * Goes through the page's app, so a page without an app also yields DEFAULT_SESSION.
     */
    public static String getSessionId(Page page) {
        if (null != page) {
            return getSessionId(page.getApp());
        } else {
            return "DEFAULT_SESSION";
        }
    }

    /**
     * 根据token查找应用程序启动参数startParams
     */
    public static Bundle findStartParamsByToken(long startToken) {
        RVAppRecord record = getAppRecord(startToken);
        if (record != null) {
            return record.getStartParams();
        }
        return null;
    }


    /**
     * 根据token查找sceneParams
     */
    public static Bundle findSceneParamsByToken(long startToken) {
        RVAppRecord record = getAppRecord(startToken);
        if (record != null) {
            return record.getSceneParams();
        }
        return null;
    }
}
