/*
 * Holds string constants for remote logging: slash-separated module paths, and event names whose
 * values equal their identifiers except WIDGET_ON_RENDER_ERROR, whose value is
 * WIDGET_RENDER_ERROR.
 */
package com.alibaba.triver.trace.remoteLog;

/**
 * 远端日志常量区
 */
public class RemoteLogConstants {


    //Triver模块名称
    public static final String MODULE_TRIVER_CORE = "Triver/Core";
    /**
     * RemoteLogUtils copies a module name verbatim into an entry's moduleName field and appends it
     * to the ID, so changing a value here changes the text of both fields in every entry that uses
     * it.
     */
    public static final String MODULE_TRIVER_INIT = "Triver/Init";

    //AppInfo模块
    public static final String MODULE_TRIVER_APPINFO = "Triver/Launch/AppInfo";

    //container模块
    public static final String MODULE_TRIVER_CONTAINER = "Triver/Launch/Container";

    //process模块
    public static final String MODULE_TRIVER_PROCESS = "Triver/Launch/Process";

    //node模块
    public static final String MODULE_TRIVER_NODE = "Triver/Launch/Node";

    //package模块
    public static final String MODULE_TRIVER_PACKAGE = "Triver/Launch/Package";
    //preload模块
    public static final String MODULE_TRIVER_PRELOAD = "Triver/Preload";

    //render模块
    public static final String MODULE_TRIVER_RENDER = "Triver/Runtime/Render";

    //Worker模块
    public static final String MODULE_TRIVER_WORKER = "Triver/Runtime/Worker";

    //FrameWork模块
    public static final String MODULE_TRIVER_JSFRAMEWORK = "Triver/Runtime/JSFramework";

    //JSLog模块
    public static final String MODULE_TRIVER_JSLOG = "Triver/Runtime/JSLog";

    //事件提示常量

    public static final String APPX_PAGE_LOADED = "APPX_PAGE_LOADED";

    /**
     * When passed as eventName to RemoteLogUtils.eventLog, a value like this is stored under the
     * event key and forwarded to the trace adapter unchanged.
     */
    public static final String APPX_APP_LOADED = "APPX_APP_LOADED";

    public static final String WIDGET_APPX_LOADED = "WIDGET_APPX_LOADED";

    /**
     * The three JS error names differ only by their WORKER, WIDGET or RENDER prefix.
     */
    public static final String WORKER_JS_ERROR = "WORKER_JS_ERROR";

    public final static String WIDGET_JS_ERROR = "WIDGET_JS_ERROR";

    public final static String RENDER_JS_ERROR = "RENDER_JS_ERROR";

    /**
     * 启动Widget，
     */
    public static final String WIDGET_ON_INIT = "WIDGET_ON_INIT";

    public static final String WIDGET_JS_LOG = "WIDGET_JS_LOG";
    /**
     * 启动Widget，创建实例
     */
    public static final String WIDGET_INSTANCE_CREATE = "WIDGET_INSTANCE_CREATE";

    /**
     * 启动Widget，加载小程序页面js
     */
    public static final String WIDGET_PAGE_JS_LOADED = "WIDGET_PAGE_JS_LOADED";

    /**
     * 启动Widget，开始渲染
     */
    public static final String WIDGET_RENDER_START = "WIDGET_RENDER_START";

    /**
     * 启动Widget，渲染成功
     */
    public static final String WIDGET_RENDER_SUCCESS = "WIDGET_RENDER_SUCCESS";

    /**
     * 启动Widget，渲染失败
     */
    public static final String WIDGET_ON_RENDER_ERROR= "WIDGET_RENDER_ERROR";

    /**
     * 销毁Widget
     */
    public static final String WIDGET_DESTROY = "WIDGET_DESTROY";



    /**
     * Worker预加载成功
     */
    public static final String WORKER_PRELOAD_SUCCESS = "WORKER_PRELOAD_SUCCESS";

    /**
     * Worker预加载命中
     */
    public static final String WORKER_PRELOAD_HIT = "WORKER_PRELOAD_HIT";

    /**
     * Worker预加载失败
     */
    public static final String WORKER_PRELOAD_FAILED = "WORKER_PRELOAD_FAILED";

    /**
     * Worker预加载开始
     */
    public static final String WORKER_PRELOAD_START = "WORKER_PRELOAD_START";

    /**
     * Worker FrameWork加载完成
     */
    public static final String WORKER_FRAMEWORK_LOADED = "WORKER_FRAMEWORK_LOADED";

    /**
     * 创建Worker
     */
    public static final String CREATE_WORKER = "CREATE_WORKER";

    /**
     * Worker API成功
     */
    public static final String WORKER_API_SUCCESS = "WORKER_API_SUCCESS";

    /**
     * Worker API失败
     */
    public static final String WORKER_API_FAILED = "WORKER_API_FAILED";

    /**
     * Worker销毁
     */
    public static final String WORKER_DESTROY = "WORKER_DESTROY";

    /**
     * 请求小程序信息开始
     */
    public static final String APP_INFO_START = "APP_INFO_START";
    /**
     * 请求小程序信息成功
     */
    public static final String APP_INFO_SUCCESS = "APP_INFO_SUCCESS";
    /**
     * 请求小程序信息失败
     */
    public static final String APP_INFO_FAIL = "APP_INFO_FAIL";

    /**
     * 检查小程序权限信息成功，有权限
     */
    public static final String CHECK_PERMISSION_SUCCESS = "CHECK_PERMISSION_SUCCESS";

    /**
     * 检查小程序权限信息失败，无权限
     */
    public static final String CHECK_PERMISSION_FAILED = "CHECK_PERMISSION_FAILED";

    /**
     * 小程序进入前台
     */
    public static final String APP_ENTER = "APP_ENTER";

    /**
     * 启动小程序开始
     */
    public static final String START_APP_BEGIN = "START_APP_BEGIN";

    /**
     * 重启小程序开始
     */
    public static final String RESTART_APP_BEGIN = "RESTART_APP_BEGIN";

    /**
     * 重启小程序成功
     */
    public static final String RESTART_APP_SUCCESS = "RESTART_APP_SUCCESS";

    /**
     * 小程序 Loading 展示成功
     */
    public static final String APP_LOADING_SHOW_SUCCESS = "APP_LOADING_SHOW_SUCCESS";

    /**
     * 小程序 Loading 展示失败
     */
    public static final String APP_LOADING_SHOW_ERROR = "APP_LOADING_SHOW_ERROR";

    /**
     * 小程序 Loading 消失
     */
    public static final String APP_LOADING_EXIT_SUCCESS = "APP_LOADING_EXIT_SUCCESS";

    /**
     * 创建 Activity 成功
     */
    public static final String ACTIVITY_CREATE = "ACTIVITY_CREATE";

    /**
     * 启动小程序 Page
     */
    public static final String START_PAGE_CREATE = "START_PAGE_CREATE";

    /**
     * 创建小程序 AuthoriseRender
     */
    public static final String CREATE_AUTHORIZE_RENDER = "CREATE_AUTHORIZE_RENDER";

    /**
     * 开始下载小程序包
     */
    public static final String DOWNLOAD_START = "DOWNLOAD_START";

    /**
     * 小程序包下载成功
     */
    public static final String DOWNLOAD_SUCCESS = "DOWNLOAD_SUCCESS";

    /**
     * 安装小程序包
     */
    public static final String INSTALL_SUCCESS = "INSTALL_SUCCESS";

    /**
     * 判断是否可用
     */
    public static final String IS_AVAILABLE = "IS_AVAILABLE";

    /**
     * 获取有效PackageApp安装路径
     */
    public static final String GET_INSTALL_PATH = "GET_INSTALL_PATH";

    /**
     * 根据Path获取PackageApp
     */
    public static final String LOAD_APPX = "LOAD_APPX";

    public static final String REMOTE_APPX_LOG = "REMOTE_APPX_LOG";

    /**
     * 小程序加载结束
     */
    public static final String MAIN_PACKAGE_LOAD_FINISH = "MAIN_PACKAGE_LOAD_FINISH";

    /**
     * 小程序加载开始
     */
    public static final String MAIN_PACKAGE_LOAD_START = "MAIN_PACKAGE_LOAD_START";

    /**
     * 小程序所有分包加载结束
     */
    public static final String ALL_PACKAGE_LOAD_FINISH = "ALL_PACKAGE_LOAD_FINISH";

    /**
     * 创建Render
     */
    public static final String CREATE_RENDER_START = "CREATE_RENDER_START";

    /**
     * 创建Render 成功
     */
    public static final String CREATE_RENDER_SUCCESS = "CREATE_RENDER_SUCCESS";

    /**
     * 创建Render 失败
     */
    public static final String CREATE_RENDER_ERROR = "CREATE_RENDER_ERROR";

    /**
     * 加载小程序 JS 框架成功
     */
    public static final String RENDER_FRAMEWORK_LOADED = "RENDER_FRAMEWORK_LOADED";

    /**
     * Render预加载开始
     */
    public static final String RENDER_PRELOAD_START = "RENDER_PRELOAD_START";

    /**
     * Render预加载命中
     */
    public static final String RENDER_PRELOAD_HIT = "RENDER_PRELOAD_HIT";

    /**
     * Render预加载失败
     */
    public static final String RENDER_PRELOAD_FAILED = "RENDER_PRELOAD_FAILED";
    /**
     * Render预加载成功
     */
    public static final String RENDER_PRELOAD_SUCCESS = "RENDER_PRELOAD_SUCCESS";

    /**
     * Render API调用成功
     */
    public static final String RENDER_API_SUCCESS = "RENDER_API_SUCCESS";

    /**
     * Render API调用失败
     */
    public static final String RENDER_API_FAILED = "RENDER_API_FAILED";

    /**
     * Render 销毁
     */
    public static final String RENDER_DESTROY = "RENDER_DESTROY";

    /**
     * 解析主包index.html
     */
    public static final String LOAD_MAIN_HTML = "LOAD_MAIN_HTML";
    /**
     * 解析主包index.html权限校验失败
     */
    public static final String LOAD_MAIN_HTML_PERMISSION_FAIL = "LOAD_MAIN_HTML_PERMISSION_FAIL";
    /**
     * 主包index.html解析完成
     */
    public static final String LOAD_MAIN_HTML_FINISHED = "LOAD_MAIN_HTML_FINISHED";


    /**
     * 请求插件js
     */
    public static final String LOAD_PLUGIN_JS = "LOAD_PLUGIN_JS";


    /**
     * 加载快照
     */
    public static final String LOAD_SNAPSHOT = "LOAD_SNAPSHOT";

    /**
     * 请求index.js
     */
    public static final String LOAD_INDEX_JS = "LOAD_INDEX_JS";

    /**
     * 载入Page
     */
    public static final String PAGE_ENTER = "PAGE_ENTER";

    /**
     * 退出Page
     */
    public static final String PAGE_EXIT = "PAGE_EXIT";

    /**
     * 小程序后退
     */
    public static final String APP_EXIT = "APP_EXIT";

    /**
     * 退出小程序完成
     */
    public static final String APP_EXIT_SUCCESS = "APP_EXIT_SUCCESS";

    /**
     * 创建小程序
     */
    public static final String START_APP_CREATE = "START_APP_CREATE";

    /**
     * 启动小程序成功
     */
    public static final String START_APP_SUCCESS = "START_APP_SUCCESS";

    /**
     * 启动小程序失败
     */
    public static final String START_APP_FAIL = "START_APP_FAIL";


    /**
     * 小程序后台
     */
    public static final String APP_MOVE_BACKGROUND_SUCCESS = "APP_MOVE_BACKGROUND_SUCCESS";

    /**
     * TRIVER 初始化
     */
    public static final String TRIVER_INIT = "TRIVER_INIT";

    /**
     * TRIVER Nav 初始化
     */
    public static final String TRIVER_NAV_INIT = "TRIVER_NAV_INIT";

    /**
     * WebView出错
     */
    public static final String ON_WEBVIEW_ERROR = "ON_WEBVIEW_ERROR";

    /**
     * WebView SSLError
     */
    public static final String ON_WEBVIEW_SSL_ERROR = "ON_WEBVIEW_SSL_ERROR";

    /**
     * 进程初始化
     */
    public static final String PROCESS_INIT_FINISH = "PROCESS_INIT_FINISH";

    /**
     * 初始化小程序引擎开始
     */
    public static final String INIT_ENGINE_START = "INIT_ENGINE_START";

    /**
     * 初始化小程序引擎成功
     */
    public static final String INIT_ENGINE_SUCCESS = "INIT_ENGINE_SUCCESS";

    /**
     * 初始化小程序引擎失败
     */
    public static final String INIT_ENGINE_FAIL = "INIT_ENGINE_FAIL";

    /**
     * 获取小程序信息策略
     */
    public static final String APP_INFO_STRATEGY = "APP_INFO_STRATEGY";

    /**
     * 获取小程序信息描述信息
     */
    public static final String APP_INFO_DESC = "APP_INFO_DESC";

    /**
     * 获取小程序引擎类型
     */
    public static final String APP_INFO_ENGINE_TYPE = "APP_INFO_ENGINE_TYPE";

}
