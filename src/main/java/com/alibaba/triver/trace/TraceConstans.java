/*
 * Holds only string constants, in two groups. The first group is slash-separated module names,
 * each rooted at Triver. The second is point names for process, package, app, page, render, worker
 * and preload stages, each equal to its own constant name. There are no methods and no state.
 */
package com.alibaba.triver.trace;

/**
 * Every member is a static final String initialized with a literal, so the compiler inlines each
 * value into the classes that use it; changing a value needs those callers rebuilt.
 */
public class TraceConstans {
    /**
     * Launch and Runtime modules have three levels: Triver, the phase, then the component.
     */
    public static final String MODULE_TRIVER_INIT = "Triver/Init";
    public static final String MODULE_TRIVER_PACKAGE = "Triver/Launch/Package";
    public static final String MODULE_TRIVER_NODE = "Triver/Launch/Node";
    public static final String MODULE_TRIVER_CONTAINER = "Triver/Launch/Container";
    public static final String MODULE_TRIVER_APPINFO = "Triver/Launch/AppInfo";
    public static final String MODULE_TRIVER_PROCESS = "Triver/Launch/Process";
    public static final String MODULE_TRIVER_WORKER = "Triver/Runtime/Worker";
    public static final String MODULE_TRIVER_JSFRAMEWORK = "Triver/Runtime/JSFramework";
    public static final String MODULE_TRIVER_JSLOG = "Triver/Runtime/JSLog";
    public static final String MODULE_TRIVER_RENDER = "Triver/Runtime/Render";
    /**
     * Preload, Core and PHA sit directly under Triver, with no phase level.
     */
    public static final String MODULE_TRIVER_PRELOAD = "Triver/Preload";
    public static final String MODULE_TRIVER_CORE = "Triver/Core";
    public static final String MODULE_TRIVER_PHA = "Triver/PHA";

    /**
     * From here on, each value is the upper-case text of its constant's own name.
     */
    public static final String TRIVER_INIT = "TRIVER_INIT";
    /**
     * Process lifecycle points: reset, init and release finishing.
     */
    public static final String PROCESS_RESET_FINISH = "PROCESS_RESET_FINISH";
    public static final String PROCESS_INIT_FINISH = "PROCESS_INIT_FINISH";
    public static final String PROCESS_RELEASE_FINISH = "PROCESS_RELEASE_FINISH";

    /**
     * Package loading points; the main package has both start and finish, the full set only
     * finish.
     */
    public static final String ALL_PACKAGE_LOAD_FINISH = "ALL_PACKAGE_LOAD_FINISH";
    public static final String MAIN_PACKAGE_LOAD_FINISH = "MAIN_PACKAGE_LOAD_FINISH";

    public static final String MAIN_PACKAGE_LOAD_START = "MAIN_PACKAGE_LOAD_START";

    public static final String FIRST_PROCESS_INIT_FINISH = "FIRST_PROCESS_INIT_FINISH";

    public static final String TRIVER_NAV_INIT = "TRIVER_NAV_INIT";

    /**
     * App and page start points, kept apart from the restart points below.
     */
    public static final String START_APP_BEGIN = "START_APP_BEGIN";
    public static final String START_APP_CREATE = "START_APP_CREATE";

    public static final String START_PAGE_CREATE = "START_PAGE_CREATE";

    /**
     * IS_AVAILABLE is grouped with the restart points, between begin and success.
     */
    public static final String RESTART_APP_BEGIN = "RESTART_APP_BEGIN";
    public static final String IS_AVAILABLE = "IS_AVAILABLE";
    public static final String RESTART_APP_SUCCESS = "RESTART_APP_SUCCESS";

    /**
     * Start outcome, then app and page enter and exit points, including the background move.
     */
    public static final String START_APP_FAIL = "START_APP_FAIL";
    public static final String START_APP_SUCCESS = "START_APP_SUCCESS";
    public static final String APPX_APP_LOADED = "APPX_APP_LOADED";
    public static final String APPX_PAGE_LOADED = "APPX_PAGE_LOADED";
    public static final String APP_EXIT = "APP_EXIT";
    public static final String APP_EXIT_SUCCESS = "APP_EXIT_SUCCESS";
    public static final String APP_LOADING_EXIT_SUCCESS = "APP_LOADING_EXIT_SUCCESS";
    public static final String APP_MOVE_BACKGROUND_SUCCESS = "APP_MOVE_BACKGROUND_SUCCESS";
    public static final String APP_ENTER = "APP_ENTER";
    public static final String PAGE_ENTER = "PAGE_ENTER";
    public static final String PAGE_EXIT = "PAGE_EXIT";

    /**
     * Activity creation and the destruction of render and worker.
     */
    public static final String ACTIVITY_CREATE = "ACTIVITY_CREATE";
    public static final String RENDER_DESTROY = "RENDER_DESTROY";
    public static final String WORKER_DESTROY = "WORKER_DESTROY";

    /**
     * App info steps, ending in separate fail and success points.
     */
    public static final String APP_INFO_START = "APP_INFO_START";
    public static final String APP_INFO_DESC = "APP_INFO_DESC";
    public static final String APP_INFO_STRATEGY = "APP_INFO_STRATEGY";
    public static final String APP_INFO_ENGINE_TYPE = "APP_INFO_ENGINE_TYPE";
    public static final String APP_INFO_FAIL = "APP_INFO_FAIL";
    public static final String APP_INFO_SUCCESS = "APP_INFO_SUCCESS";

    /**
     * Engine initialization start and its two outcomes.
     */
    public static final String INIT_ENGINE_START = "INIT_ENGINE_START";
    public static final String INIT_ENGINE_FAIL = "INIT_ENGINE_FAIL";
    public static final String INIT_ENGINE_SUCCESS = "INIT_ENGINE_SUCCESS";

    /**
     * Outcomes of showing the loading view.
     */
    public static final String APP_LOADING_SHOW_SUCCESS = "APP_LOADING_SHOW_SUCCESS";
    public static final String APP_LOADING_SHOW_ERROR = "APP_LOADING_SHOW_ERROR";

    /**
     * Package download, install path, install and appx loading points.
     */
    public static final String DOWNLOAD_START = "DOWNLOAD_START";
    public static final String DOWNLOAD_SUCCESS = "DOWNLOAD_SUCCESS";
    public static final String GET_INSTALL_PATH = "GET_INSTALL_PATH";
    public static final String INSTALL_SUCCESS = "INSTALL_SUCCESS";
    public static final String LOAD_APPX = "LOAD_APPX";

    /**
     * Render creation start and success; its error point follows in the next group.
     */
    public static final String CREATE_RENDER_START = "CREATE_RENDER_START";
    public static final String CREATE_RENDER_SUCCESS = "CREATE_RENDER_SUCCESS";

    /**
     * Render errors, snapshot use and the loading of main HTML, index JS and plugin JS.
     */
    public static final String CREATE_RENDER_ERROR = "CREATE_RENDER_ERROR";
    public static final String RENDER_JS_ERROR = "RENDER_JS_ERROR";
    public static final String RENDER_TEMPLATE_SNAPSHOT = "RENDER_TEMPLATE_SNAPSHOT";
    public static final String LOAD_MAIN_HTML = "LOAD_MAIN_HTML";
    public static final String LOAD_MAIN_HTML_FINISHED = "LOAD_MAIN_HTML_FINISHED";
    public static final String LOAD_MAIN_HTML_PERMISSION_FAIL = "LOAD_MAIN_HTML_PERMISSION_FAIL";
    public static final String LOAD_INDEX_JS = "LOAD_INDEX_JS";
    public static final String LOAD_PLUGIN_JS = "LOAD_PLUGIN_JS";

    public static final String LOAD_SNAPSHOT = "LOAD_SNAPSHOT";

    /**
     * WebView error points, with SSL errors kept separate.
     */
    public static final String ON_WEBVIEW_ERROR = "ON_WEBVIEW_ERROR";
    public static final String ON_WEBVIEW_SSL_ERROR = "ON_WEBVIEW_SSL_ERROR";

    /**
     * Worker creation and script errors.
     */
    public static final String CREATE_WORKER = "CREATE_WORKER";
    public static final String WORKER_JS_ERROR = "WORKER_JS_ERROR";

    /**
     * Render preload uses the suffixes HIT, START, SUCCESS and FAILED; the worker preload group
     * repeats them.
     */
    public static final String RENDER_PRELOAD_HIT = "RENDER_PRELOAD_HIT";
    public static final String RENDER_PRELOAD_START = "RENDER_PRELOAD_START";
    public static final String RENDER_PRELOAD_SUCCESS = "RENDER_PRELOAD_SUCCESS";
    public static final String RENDER_PRELOAD_FAILED = "RENDER_PRELOAD_FAILED";

    public static final String WORKER_PRELOAD_HIT = "WORKER_PRELOAD_HIT";
    public static final String WORKER_PRELOAD_START = "WORKER_PRELOAD_START";
    public static final String WORKER_PRELOAD_SUCCESS = "WORKER_PRELOAD_SUCCESS";
    public static final String WORKER_PRELOAD_FAILED = "WORKER_PRELOAD_FAILED";

    /**
     * Authorize render creation and the appx remote log point.
     */
    public static final String CREATE_AUTHORIZE_RENDER = "CREATE_AUTHORIZE_RENDER";
    public static final String REMOTE_APPX_LOG = "REMOTE_APPX_LOG";

}
