package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;

/**
 * Service that wrap the app monitor interface of TinyApp
 */
public interface ITriverAppMonitorProxy extends Proxiable {

    /**
     * log for major api call
     *
     * @param startup
     * @param app
     * @param api
     * @param result
     * @param errorCode
     * @param args
     */
    void commitMajorAPIAlarm(boolean startup, App app, String api, String result, String errorCode, JSONObject args);

    /**
     * log stat data ,prefer to prevent using this method
     *
     * @param launchId
     */
    @Deprecated
    void commitTriverLaunch(TriverLaunchPointer launchId);


    /**
     * Use this overload rather than the deprecated one above, since it also records the launch
     * result string for the given launch pointer.
     */
    void commitTriverLaunch(TriverLaunchPointer launchId, String launchResult);


    /**
     * log performance stat data
     *
     * @param webviewReady
     */
    void commitTriverPerf(TriverLaunchPointer launchId, double webviewReady);

    /**
     * log jsapi stat data
     *
     * @param webviewReady
     */
    void commitTriverJSAPI(TriverLaunchPointer launchId, String jsapiName, Double webviewReady, String result);

    /**
     * log preload perf stat
     *
     * @param taskName
     * @param dataReady
     * @param cost
     * @param key
     */
    void commitTRiverPreloadPerf(TriverLaunchPointer launchId, String taskName, boolean dataReady, long cost, int key);

    /**
     * log perf stat data
     */
    void commitTriverPerf(TriverLaunchPointer launchId);

    /**
     * log stat info
     *
     * @param scene stat info category
     * @param action stat info name
     * @param param stat info values
     * @param extra
     */
    void trackStat(String scene, String action, JSONObject param, JSONObject extra);

    /**
     * log page launch stat data
     *
     * @param pointer
     */
    void commitTriverPageLaunch(TriverLaunchPointer pointer);

    /**
     * log when the component state is changed
     *
     * @param pointer
     * @param name
     * @param stat
     */
    void commitTriverComponent(TriverLaunchPointer pointer, String name, String stat);

    /**
     * log shop perf stat
     *
     * @param pointer
     * @param shopId
     * @param stage
     * @param result
     * @param code
     */
    void commitTriverShopPerf(TriverLaunchPointer pointer, String shopId, String stage, String result, double code);

    /**
     * log shopApp resource cache
     * @param app
     * @param shopApp
     * @param shopId
     * @param type
     * @param hit
     * @param result
     */
    void commitTriverResourceCache(AppModel app, String shopApp, String shopId, boolean type, boolean hit, boolean result);

    /**
     * log shopPlugin resource cache
     * @param app
     * @param shopPlugin
     * @param shopId
     * @param type
     * @param hit
     * @param result
     */
    void commitTriverPluginResourceCache(PluginModel app, String shopPlugin, String shopId, boolean type, boolean hit, boolean result);

    /**
     * log resource download
     * @param app
     * @param shopApp
     * @param shopId
     * @param type
     * @param hit
     * @param result
     */
    void commitTriverDownLoadResource(AppModel app, String shopApp, String shopId, boolean type, boolean hit, boolean result);



    /**
     * track monitor counter
     */
    void trackCounter(String name, String msg, int count, String appId);


    /**
     * track monitor stat
     */
    void trackStat(String name, TriverLaunchPointer pointer);


    /**
     * Reports an alarm for a service with a success flag, message, code, extra code and content.
     * It takes no launch pointer or app, so callers must put any app context into these strings.
     */
    void trackAlarm(boolean success, String service, String msg, String code, String extraCode, String content);
}
