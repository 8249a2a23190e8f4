package com.alibaba.triver.kit.api.proxy;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.HashMap;

/**
 * Hooks for the analyzer tools: a floating view, a tools server started and stopped per app, and
 * an open flag.
 */
public interface ITriverToolsProxy extends Proxiable {

    /**
     * Key string that matches the isToolsOpen flag below.
     */
    String IS_TOOLS_OPEN = "isToolsOpen";

    /**
     * show float view
     * @param context must be activity context
     * @param container root view container
     * @param appId
     */
    void showFloatView(Context context, ViewGroup container, String appId);
    /**
     * start analyzer tools server
     * @param context
     * @param appId
     */
    void startAnalyzerTools(Context context, String appId);

    /**
     * stop analyzer tools server
     */
    void stopAnalyzerTools();


    /**
     * save app info
     * @param context
     * @param data app info
     */
    void saveAnalyzerToolsAppInfo(Context context, HashMap data);

    boolean isToolsOpen();

    /**
     * Changes what isToolsOpen returns afterwards.
     */
    void setToolsOpen(boolean isToolsOpen);
}
