/*
 * Declares only public string constants and no behaviour: keys for launch-time flags, launch
 * stages, timed stage points, worker, render and widget milestones, user cancel, error kinds and
 * shop prefetch. Each value is the literal key text, so renaming a constant leaves that text
 * unchanged, but editing a value changes the key itself.
 */
package com.alibaba.triver.kit.api.common;

public class TriverAppMonitorConstants {

    /**
     * These four keys describe the launch as a whole (first run, high memory, an A/B tag, starting
     * memory) rather than naming a stage.
     */
    public static final String KEY_FIRST_RUN = "firstRunApp";
    public static final String KEY_HIGH_MEM = "highMemory";
    public static final String KEY_AB_WORKER_TEST = "abTestTag";
    public static final String KEY_START_MEM = "startMemory";

    // 小程序启动阶段的阶段期
    public static final String KEY_STAGE_MAIN_PROCESS = "mainProcess";
    /**
     * Each value here is a stage name in lower camel case, matching the constant's suffix, for
     * example KEY_STAGE_APP_START holds "appStart".
     */
    public static final String KEY_STAGE_APP_START = "appStart";
    public static final String KEY_STAGE_APPINFO = "appInfo";
    public static final String KEY_STAGE_PACKAGE = "package";
    public static final String KEY_STAGE_ERROR_PAGE = "errorPage";
    public static final String KEY_STAGE_APP_LOADED = "appLoaded";
    public static final String KEY_STAGE_PAGE_STAGE = "pageStage";
    public static final String KEY_STAGE_PAGE_START = "pageStart";
    public static final String KEY_STAGE_PAGE_LOADED = "pageLoaded";
    public static final String KEY_STAGE_WIDGET_VERSION = "widgetVersion";

    // 小程序启动阶段的阶段点
    public static final String KEY_STAGE_APP_INFO_START = "appInfoStart";
    /**
     * Points mostly come as Start and Finish pairs with matching prefixes, for example
     * appInfoStart and appInfoFinish; a point added here should keep that naming so the pair stays
     * recognisable.
     */
    public static final String KEY_STAGE_APP_INFO_STRATEGY = "appInfoStrategy";
    public static final String KEY_STAGE_APP_INFO_FINISH = "appInfoFinish";

    public static final String KEY_STAGE_APPX_CHECK_START = "appxCheckStart";
    public static final String KEY_STAGE_APPX_CHECK_FINISH = "appxCheckFinish";

    public static final String KEY_STAGE_PACKAGE_REQUEST_START = "packageRequestStart";
    public static final String KEY_STAGE_PACKAGE_REQUEST_FINISH = "packageRequestFinish";
    public static final String KEY_STAGE_PACKAGE_PREPARE_FINISH = "packagePrepareFinish";
    public static final String KEY_STAGE_PACKAGE_LOAD_START = "packageLoadStart";
    public static final String KEY_STAGE_PACKAGE_LOAD_FINISH = "packageLoadFinish";
    /**
     * The main-package pair has its own keys, separate from the general package load pair above,
     * so the two loads are recorded under different names.
     */
    public static final String KEY_STAGE_MAIN_PACKAGE_LOAD_START = "mainPackageLoadStart";
    public static final String KEY_STAGE_MAIN_PACKAGE_LOAD_FINISH = "mainPackageLoadFinish";
    public static final String KEY_STAGE_CONTAINER_START = "containerStart";
    public static final String KEY_STAGE_CONTAINER_FINISH = "containerFinish";
    public static final String KEY_STAGE_ENGINE_START = "engineStart";
    public static final String KEY_STAGE_ENGINE_FINISH = "engineFinish";
    public static final String KEY_STAGE_RENDER_START = "renderStart";
    public static final String KEY_STAGE_RENDER_FRAMEWORK_FINISH = "renderFrameworkFinish";

    public static final String KEY_STAGE_LOAD_MAIN_HTML = "loadMainHtml";
    /**
     * This constant breaks the KEY_STAGE_ naming and its value is snake_case, so it cannot be
     * derived from the naming pattern the other keys follow.
     */
    public static final String UC_T2_TIME = "uc_t2_time";
    public static final String KEY_STAGE_RENDER_READY = "renderReady";

    public static final String KEY_STAGE_NEW_STAGE = "newStage";

    public static final String KEY_STAGE_PROCESS_MODEL = "processModel";
    public static final String KEY_STAGE_SUB_PROCESS = "subProcess";

    /**
     * The three snapshot keys (generic, template and weex view) are distinct values, so a hit on
     * one kind is never recorded under another's name.
     */
    public static final String KEY_STAGE_SNAPSHOT_HIT = "snapshotHit";

    public static final String KEY_STAGE_TEMPLATE_SNAPSHOT_HIT = "templateSnapshotHit";

    public static final String KEY_STAGE_WEEXVIEW_SNAPSHOT_HIT = "weexSnapshotHit";

    public static final String KEY_STAGE_WORKER_APP_LOADED ="workerAppLoaded";
    /**
     * The render preload keys split the outcome into one hit key, a second-hit key and three
     * separate miss reasons: template version, snapshot and appx.
     */
    public static final String KEY_STAGE_RENDER_PRELOAD_TEMPLATE_VERSION_MISS = "renderPreloadTemplateVersionMiss";
    public static final String KEY_STAGE_RENDER_PRELOAD_SNPASHOT_MISS = "renderPreloadSnapshotMiss";
    public static final String KEY_STAGE_RENDER_PRELOAD_APPX_MISS = "renderPreloadAppxMiss";
    public static final String KEY_STAGE_RENDER_PRELOAD_HIT = "renderPreloadHit";
    public static final String KEY_STAGE_SECOND_RENDER_PRELOAD_HIT = "secondRenderPreloadHit";

    /**
     * These two keys name counts of render resources, total and failed, rather than points in
     * time.
     */
    public static final String KEY_STAGE_RENDER_RESOURCE_COUNT = "renderResourceCount";
    public static final String KEY_STAGE_RENDER_RESOURCE_FAILED_COUNT = "renderResourceFailedCount";

    public static final String KEY_STAGE_WORKER_APPX_LOADED ="workerAppxLoaded";
    public static final String KEY_STAGE_WORKER_FRAMEWORK_LOADED ="workerFrameworkLoaded";
    public static final String KEY_STAGE_WORKER_START ="workerStart";
    public static final String KEY_STAGE_WORKER_PRELOAD_HIT ="workerPreloadHit";
    public static final String KEY_STAGE_WORKER_PLUGIN_LOADED ="workerPluginLoaded";

    public static final String KEY_STAGE_WEBVIEW_RENDER ="webviewRender";

    public static final String KEY_STAGE_SUB_PROCESS_PRELOAD_MISS ="subProcessPreloadMiss";
    public static final String KEY_STAGE_PLUGIN_SIGN_STAGE ="pluginSignCheck";

    public static final String KEY_STAGE_WIDGET_PAGEJS_LOADED = "widgetPageJsLoaded";
    /**
     * The constant name mixes cases, but its value follows the same camelCase form as the other
     * widget keys.
     */
    public static final String KEY_STAGE_WIDGET_Framework_LOADED = "widgetFrameworkLoaded";
    public static final String KEY_STAGE_WIDGET_FIRST_FRAME = "widgetFirstFrame";
    public static final String KEY_STAGE_WIDGET_FIRST_SCREEN_COVERAGE = "widgetFirstScreenCoverage";
    public static final String KEY_STAGE_WIDGET_CANVAS_FIRST_FRAME = "widgetCanvasFirstFrame";
    public static final String KEY_STAGE_WIDGET_FIRST_SCREEN = "widgetFirstScreen";
    public static final String KEY_STAGE_WIDGET_ACTUAL_INTERACTION = "widgetActualInteraction";
    public static final String KEY_STAGE_WIDGET_INTERACTION = "widgetInteraction";
    public static final String KEY_STAGE_WIDGET_RENDER_START = "widgetRenderStart";
    public static final String KEY_STAGE_WIDGET_RENDER_FINISH = "widgetRenderFinish";
    public static final String KEY_STAGE_WIDGET_INSTANCE_CREATED = "widgetInstanceCreated";
    public static final String KEY_STAGE_WIDGET_WAIT_LAZY_INIT_START = "widgetWaitLazyInitStart";
    public static final String KEY_STAGE_WIDGET_WAIT_LAZY_INIT_FINISH = "widgetWaitLazyInitFinish";

    // 小程序等待用户交互阶段
    public static final String KEY_STAGE_USER_CANCEL = "userCancel";

    /**
     * The _v2 value is a separate key from userCancel, so both can coexist and neither replaces
     * the other.
     */
    public static final String KEY_STAGE_USER_CANCEL_V2 = "userCancel_v2";

    public static final String KEY_JS_ERROR = "jsError";
    public static final String KEY_WHITE_SCREEN = "whiteScreen";
    /**
     * As with userCancel, the _v2 suffix makes whiteScreen_v2 a distinct key alongside
     * whiteScreen.
     */
    public static final String KEY_WHITE_SCREEN_V2 = "whiteScreen_v2";
    public static final String KEY_RENDER_JS_ERROR = "renderJSError";

    public static final String KEY_SHOP_FETCH_PREFETCG_START = "shopFetchPreFetchStart";
    public static final String KEY_SHOP_FETCH_PREFETCG_END = "shopFetchPreFetchEnd";
    public static final String KEY_SHOP_ON_DOWNGRADE = "shopDowngrade";

    public static final String KEY_PAGE_DATA_HIT = "pageDataHit";


    /**
     * This value is upper-case with underscores and uses an RV_TYPE_ prefix instead of KEY_, so it
     * names a type rather than a stage key.
     */
    public static final String RV_TYPE_NATIVE_CUSTOM_ERROR = "RV_NATIVE_CUSTOM_ERROR";
}
