/*
 * Holds nothing but public static final String constants: keys for start parameters, monitoring
 * and environment maps, names of configuration groups and the keys inside them, local cache keys,
 * script file names, digit-string ids and a few slash-separated number strings. There are no
 * methods and no mutable state, so callers just read the fields. Because every field is a
 * compile-time constant, javac copies each literal into the classes that reference it. A changed
 * value therefore reaches a caller only after that caller is recompiled, and any code matching on
 * the old literal stops matching.
 */
package com.alibaba.triver.kit.api.common;

/**
 * No constructor is declared, so Java supplies a public no-argument one. An instance carries no
 * data; only the static fields are meant to be used.
 */
public class TRiverConstants {

    /**
     * These two values differ only in the trailing "_public" or "_private". A check that tests
     * only the common "brandzone" prefix cannot tell them apart, so callers must compare the whole
     * string.
     */
    public final static String CHINFO_BRAND_ZONE_PUBLIC = "brandzone_public";
    public final static String CHINFO_BRAND_ZONE_PRIVATE = "brandzone_private";

    /**
     * Keys in this block mix two spellings, leading-underscore words such as "_name" and camelCase
     * such as "containerType". The literal must match exactly, so a key cannot be rebuilt from the
     * constant's name.
     */
    public final static String KEY_APP_ID = "_ariver_appid";
    public static final String KEY_APP_NAME = "_name";
    public static final String KEY_APP_LOGO = "_logo";
    public static final String KEY_LOCAL_DEBUG = "_debug";
    public static final String KEY_CLEAR_CACHE = "_clear_cache";
    public static final String KEY_HOT_CHANGE = "_hot_change";
    public static final String KEY_SUB_PROCESS = "_sub_process";
    public static final String KEY_FRAME_TYPE = "_frame_type";
    public static final String KEY_USE_PROXY = "_use_proxy";
    public static final String KEY_CONTAINER_TYPE = "containerType";
    public static final String KEY_CONTAINER_CONFIG_VALUE = "containerConfigValue";
    public static final String KEY_CURRENT_PROCESS_NAME = "currentProcessName";
    public static final String KEY_STARTUP_PARAM_OPEN_MULTIPROCESS = "openMultiProcess";
    public static final String KEY_IS_APPX_NG = "appxNG";
    public static final String KEY_ORI_URL = "ori_url";
    public static final String KEY_WIDGET_ORIGIN_URL = "widget_ori";
    public static final String KEY_SPM_ORIGIN_URL = "spm_ori";
    public static final String KEY_SRC_RIV_ID = "src_riv_id";
    public static final String KEY_RENDER_TYPE = "renderType"; //render渲染类型，不传redner则默认渲染
    public static final String KEY_NAV_START_TIME_STAMP = "navStartTimeStamp";
    /**
     * The literal is "isCanal", which shares no word with the constant name. A search for the
     * stored key in logs or parameter maps has to use this literal.
     */
    public static final String KEY_IS_WIDGET = "isCanal";
    public static final String KEY_FRAGMENT_SUNPAGE_CONTAINER = "subPageContainerId";
    public static final String KEY_APP_INFO_PERFORMANCE = "appInfoPerformance";

    public static final String KEY_NORMAL_LINK = "normal_link";
    public static final String KEY_BROWSER_LINK = "browser_link";
    public static final String KEY_AFC_OPEN_LINK = "afc_open_link";


    public static final String KEY_TRIVER_CLOSE_ANET_ASYNC = "closeAnetAsync";
    public static final String KEY_TRIVER_CLOSE_ALIVE = "closeAlive";
    public static final String KEY_TRIVER_KEEP_ALIVE_SECONDS = "keepAliveSeconds";
    public static final String KEY_LOADING_TYPE = "_loading_type";
    public static final String KEY_REQUEST_CODE = "triverRequestCode";

    /**
     * The KEY_MONITOR_ constants are all camelCase with no underscores, unlike the underscore-led
     * start keys above. A reader mixing the two sets cannot rely on a shared prefix to tell them
     * apart.
     */
    public static final String KEY_MONITOR_PHONE_CLASS = "browserPhoneClass";
    public static final String KEY_MONITOR_CURRENT_PROCESS_NUM = "currentProcessNum";
    public static final String KEY_MONITOR_MAX_PROCESS = "maxProcess";
    public static final String KEY_MONITOR_SUB_PROCESS_MEMORY = "subProcessMemory";
    public static final String KEY_MONITOR_MAIN_PROCESS_MEMORY = "mainProcessMemory";
    public static final String KEY_MONITOR_DEVICE_TOTAL_MEMORY = "deviceTotalMemory";
    public static final String KEY_MONITOR_MULTI_CONTAINER_INFO = "multiContainerInfo";
    public static final String KEY_MONITOR_APPX_GREY_PACKAGE = "appxGreyPackage";
    public static final String KEY_MONITOR_APPX_DEVELOPER_VERSION = "appxDeveloperVersion";
    public static final String KEY_MONITOR_APPX_VERSION = "appxVersion";
    public static final String KEY_MONITOR_APP_GREY_PACKAGE = "appGreyPackage";
    public static final String KEY_MONITOR_APP_DEVELOPER_VERSION = "appDeveloperVersion";
    /**
     * Same literal "appVersion" as KEY_ENVIRONMENT_APP_VERSION below, so in a single map these two
     * constants address the same entry.
     */
    public static final String KEY_MONITOR_APP_VERSION = "appVersion";
    public static final String KEY_MONITOR_PACKAGE_DEVELOPER_VERSION = "packageDeveloperVersion";
    public static final String KEY_MONITOR_SUB_PROCESS_MEMORY_RATE = "subProcessMemoryRate";
    public static final String KEY_MONITOR_MAIN_PROCESS_MEMORY_RATE = "mainProcessMemoryRate";


    public static final String KEY_ENVIRONMENT_USERAGENT = "userAgent";
    public static final String KEY_ENVIRONMENT_APP_GROUP = "appGroup";
    public static final String KEY_ENVIRONMENT_APP_NAME = "appName";
    public static final String KEY_ENVIRONMENT_APP_KEY = "appKey";
    /**
     * Equal to KEY_MONITOR_APP_VERSION. If one Map stores both an environment value and a monitor
     * value under these constants, the second put replaces the first. For example, putting "1.0"
     * and then "2.0" leaves only "2.0".
     */
    public static final String KEY_ENVIRONMENT_APP_VERSION = "appVersion";
    public static final String KEY_ENVIRONMENT_RPC_APP_NAME = "rpcAppName";
    public static final String KEY_ENVIRONMENT_RPC_APP_KEY = "rpcAppKey";
    public static final String KEY_ENVIRONMENT_TTID = "ttid";
    public static final String KEY_ENVIRONMENT_INDEX = "envIndex";
    public static final String KEY_UTDID = "utdid";
    public static final String KEY_OVER_PARAMS = "triverOverParams";
    public static final String KEY_START_PARAMS = "triverStartParams";
    public static final String KEY_WIDGET_NAV_PARAMS = "widgetNavParams";
    public static final String KEY_MENU_ITEM_CONFIG = "menuItemConfig";


    public static final String KEY_SUB_BIZ_TYPE = "subBizType";
    public static final String KEY_BIZ_TYPE = "bizType";
    public static final String KEY_CONTAINER_ANIM = "containerAnim";
    public static final String KEY_OPEN_MODEL = "openModel";
    public static final String KEY_DELETE_FILE_WHEN_EXIT = "deleteFileWhenExit";
    public static final String KEY_FORCE_CLOSE_KEEP_ALIVE_WHEN_EXIT = "forceCloseKeepAliveWhenExit";
    public static final String KEY_WASM_DEPS = "wasmDeps";
    public static final String KEY_ENABLE_WASM = "enableWasm";
    public static final String KEY_ENABLE_SKIA = "enableSkia";
    public static final String KEY_GPU_ACCELERATE = "gpuAccelerate";
    public static final String KEY_ENABLE_JSI_FOR_CANVAS = "enableJSIForCanvas";


    public static final String KEY_NEXT_PAGE_ANIMATION = "nextPageAnimation";


    /**
     * The two container type values are plain camelCase words, "fullScreen" and "embedView". They
     * have nothing in common, so an equality test against either one is unambiguous.
     */
    public static final String VALUE_CONTAINER_TYPE_FULL_SCREEN = "fullScreen";
    public static final String VALUE_CONTAINER_TYPE_EMBED_VIEW = "embedView";
    public static final String KEY_ALREADY_POPUP = "alreadyPopup";
    public static final String SHARE_INFO = "share_info";
    /**
     * The value is SHARE_INFO's literal with "_time" appended. Any lookup that matches keys by
     * prefix on "share_info" would pick up both entries.
     */
    public static final String SHARE_INFO_TIME = "share_info_time";

    public static final String CDN_REQUEST_TYPE = "requestType";

    public static final String CACHE_RECENTLY_INIT = "cache_recently_init";


    public static final String CACHE_POPUP_CENTER = "cache_popup_center";
    /**
     * The two script file names differ only in the digit after "part". Code that needs both must
     * name each one, since neither name contains the other.
     */
    public static final String H5_BRIDGE_PART1_NAME = "h5_bridge_part1.js";
    public static final String H5_BRIDGE_PART2_NAME = "h5_bridge_part2.js";
    public static final String KEY_LOCAL_DEBUG_INFO = "debugInfo";
    public static final String ACTION_NOTIFY_TARGET_APP_STATUS = "com.action.NOTIFY_TARGET_APP_STATUS";
    public static final String GROUP_WIDGET_COMMOM_CONFIG = "widget_common_config";
    public static final String GROUP_TOP_PUBLISH_CONFIG = "miniapp_top_publish_config";
    public static final String GROUP_ARIVER_COMMON_CONFIG = "ariver_common_config";
    /**
     * Same literal as ORANGE_GROUP_TRIVER_COMMON further down, so both constants name one and the
     * same group. Changing only one of them would split reads across two group names.
     */
    public static final String GROUP_TRIVER_COMMON_CONFIG = "triver_common_config";
    public static final String GROUP_TRIVER_DATA_PREFETCH_CONFIG = "triver_data_prefetch_config";
    public static final String GROUP_TRIVER_WHITE_LIST_CONFIG = "triver_white_list_config";
    public static final String PRE_BIZ_NAME = "preBizName";
    /**
     * Ids are kept as digit strings, not numbers, so they compare with String equality. V3 is
     * declared separately further down, and APPX_2_APPID is a different id again.
     */
    public static final String WIDGET_FRAMEWORK_V1_APPID = "3000000051480571";
    public static final String WIDGET_FRAMEWORK_V2_APPID = "3000000050943074";
    public static final String KEY_WIDGET_FRAMEWORK_VERSION = "widgetFrameworkVersion";
    public static final String KEY_WIDGET_RELATION_URL = "widgetRelationUrl";
    public static final String KEY_WIDGET_INIT_DATA = "widgetInitData";
    public static final String KEY_WIDGET_GROUP_ID = "widgetGroupId";
    public static final String KEY_WIDGET_LAZY_INIT = "widgetLazyInit";
    public static final String KEY_WIDGET_FRAMEWORK_NEW_SOURCE = "widgetFrameworkNewSource";
    public static final String KEY_WIDGET_RELATION_ID = "relationId";

    public static final String WIDGET_FRAMEWORK_V3_APPID = "3000000059492345";


    /**
     * The value is one String, not three ints. Getting each of the three sizes means splitting on
     * "/" and parsing every part.
     */
    public static final String WIDGET_INSTANCE_CACHE_SIZE = "5/5/5";//表示空闲时，buildin/preload/canal 各自缓存的大小

    public static final String KEY_TR_CLOSE_ACTIVITY_ANIMATION = "triver_close_activity_animation";
    public static final String KEY_WIDGET_SCENE_PARAMS = "widgetSceneParams";
    public static final String KEY_WIDGET_INSTANCE_ID = "widgetInstanceId";
    public static final String KEY_WIDGET_EXTRA_DATA = "widgetExtraData";
    public static final String KEY_WIDGET_RUNTIME_VERSION = "widgetRuntimeVersion";
    public static final String KEY_WIDGET_MONITOR_DATA = "widgetMonitorData";
    public static final String KEY_ANALYTICS_ENABLE = "enableAnalytics";
    public static final String KEY_ERROR_RETRY_TIME = "triverErrorRetryTime";
    /**
     * A dotted version string. It has to be compared as text or parsed field by field, because it
     * is not a single number.
     */
    public static final String REQUEST_SDK_VERSION = "1.1.5";


    /**
     * ORANGE_GROUP_ constants hold group names and ORANGE_KEY_ constants hold key names within a
     * group. A key literal alone, such as "moreUrl", does not say which group it belongs to.
     */
    public static final String ORANGE_GROUP_WINDMILL_COMMON = "group_windmill_common";

    public static final String ORANGE_KEY_WINDMILL_MORE_URL = "moreUrl";
    public static final String ORANGE_KEY_WINDMILL_FIRST_FAVOR_ANIMATION_RES_URL = "newFirstFavorAnimResUrl";
    public static final String ORANGE_KEY_WINDMILL_CUSTOM_FIRST_FAVOR_ANIMATION_RES_URL = "newCustomFirstFavorAnimResUrl";
    public static final String ORANGE_KEY_WINDMILL_CUSTOM_FIRST_FAVOR_ANIMATION_RES_APPIDS = "customFirstFavorAnimResAppIds";

    //发布相关的orange key
    public static final String ORANGE_KEY_WINDMILL_PUB_SHARE_WEEX_URL = "pubShareWeexUrl";
    public static final String ORANGE_KEY_WINDMILL_DISABLE_PUB_WEEX_SHARE = "disablePubWeexShare";

    public static final String ORANGE_KEY_WINDMILL_TOOL_FRAMEWORK_SHARE_WEEX_URL = "toolFrameworkShareWeexUrl";
    public static final String ORANGE_KEY_WINDMILL_PRI_FRAMEWORK_SHARE_WEEX_URL = "priFrameworkShareWeexUrl";

    public static final String ORANGE_KEY_WINDMILL_ABOUT_URL_FOR_WEB = "aboutUrlForWeb";
    public static final String ORANGE_KEY_WINDMILL_FAVOR_GUIDE_TIMES = "favorGuideShowTimes";
    public static final String ORANGE_KEY_WINDMILL_FAVOR_EXTRA_TIMES = "favorShowExtraTimes";

    public static final String ORANGE_KEY_CLOSE_COMMON_FAV_SUCCESS_GUIDE_WINDOW = "closeFollowSuccessNormalGuide4HugeCycle";


    //Add guide
    public static final String ORANGE_KEY_ADD_RES_URL = "addGifResUrl";
    public static final String ORANGE_KEY_ADD_GUIDE_TEXT = "addGuideText";
    public static final String ORANGE_KEY_MY_TAOBAO_GUIDE_TEXT = "myTaobaoGuideText";

    public static final String ORANGE_KEY_SUBSCRIBE_SWITCH = "subscribeSwitch";
    public static final String ORANGE_KEY_SUBSCRIBE_SETTING_SWITCH = "subscribeSettingSwitch";
    public static final String ORANGE_KEY_SUBSCRIPTION_APPIDS = "subscriptionAppIds";
    public static final String ORANGE_KEY_SUBSCRIPTION_GUIDE_TEXT = "subscriptionGuideText";


    public static final String ORANGE_KEY_BRAND_TITLE_BAR = "brandTitleBar";
    public static final String ORANGE_KEY_AUDIO_IGNORE_WHEN_PLAY_AGAIN = "audio_ignore_when_play_again";
    public static final String ORANGE_KEY_LOCAL_AUDIO_SUPPORT = "play_localAudio_support";
    public static final String ORANGE_KEY_AUDIO_ENABLE_ASYNC_THREAD = "audio_enable_async_thread";

    //享链 本地缓存相关的orange key
    public static final String PUB_ENTER_TIMES = "pubArea_enter_times";
    /**
     * The "_v1" suffix is part of the key, so code using this constant reads and writes only the
     * suffixed entry, never the plain "pubArea_favor_times". PUB_ENTER_TIMES and PUB_FAVOR_CANCEL
     * carry no such suffix.
     */
    public static final String PUB_FAVOR_TIMES = "pubArea_favor_times_v1";
    public static final String PUB_AAD_TIMES = "pubArea_add_times_v1";
    public static final String PUB_FAVOR_CANCEL = "pubArea_favor_cancel";

    /**
     * "_NEW" appears only in the constant names; the stored literals are "pub_add_guide_times" and
     * "pub_add_guide_start_time", with no "new" in them.
     */
    public static final String PUB_ADD_GUIDE_TIMES_NEW = "pub_add_guide_times";
    public static final String PUB_ADD_GUIDE_START_TIME_NEW = "pub_add_guide_start_time";


    public static final String ORANGE_GROUP_WINDMILL_SP_CONFIG = "triver_sp_config";
    public static final String ORANGE_KEY_SKU_TYPE_LIST = "allowedSkuSourceTypes"; //sku场域
    public static final String ORANGE_KEY_SKU_USE_TRANSPARENT = "useSkuTransparent"; //使用购物车透明化模式兜底策略

    public static final String ORANGE_KEY_AUTH_DOWNGRADE_V3 = "triverAuthDowngradev3";
    public static final String ORANGE_KEY_WEBVIEW_PERMISSION_DOWNGRADE = "webviewPermissionDowngrade";
    public static final String ORANGE_KEY_ACCOUNT_DOWNGRADE = "triverAccountDowngrade";
    public static final String ORANGE_KEY_MTOP_DOMAIN_DOWNGRADE = "mtopDomainDowngrade";
    public static final String ORANGE_KEY_TRIVER_UPDATE_URL = "updateUrl";
    public static final String ORANGE_KEY_TRIVER_WV_API_LIST = "wvApiList";
    public static final String ORANGE_KEY_STORAGE_DOWNGRADE = "triverStorageDowngrade";
    //三方WebView 白名单
    public static final String ORANGE_KEY_TRIVER_WV_WHITE_LIST = "wvAppWhiteList";
    public static final String ORANGE_KEY_NEEDECODE_DOWNGRADE = "needEcodeDowngrade";
    public static final String ORANGE_KEY_WEBVIEW_BACK_OPEN = "triver_webview_back_open";
    public static final String ORANGE_KEY_SCOPE_SETTING = "open_scope_setting_downgrade";
    public static final String ORANGE_KEY_SCOPE_SETTING_THIRD = "open_scope_setting_third_new_switch";
    public static final String ORANGE_KEY_SHOP_AUTH_SWITCH = "shopAuthSwitch";
    public static final String ORANGE_KEY_ERROR_REPORT_BUTTON_ENABLE = "triverErrorReportButtonEnable";
    public static final String ORANGE_KEY_AUTH_SETTING_FIX_RENDERID = "authFixRenderId";
    public static final String ORANGE_KEY_AUTH_FATIGUE = "closeTriverAuthFatiguefix";

    public static final String ORANGE_KEY_ERROR_REPORT_BUTTON_BLACK_LIST = "triverErrorReportButtonBlackList";
    public static final String ORANGE_KEY_TRIVER_OLD_SINGLE_PROCESS_MODE = "triverSingleMultiProcessMode";
    public static final String ORANGE_KEY_TRIVER_STOP_ALL_MULTI_PROCESS = "triverStopAllMultiProcess";
    public static final String ORANGE_KEY_TRIVER_TOOL_CAPTRURESCREEN_DISABLE = "toolShareCaptureScreenDisable";
    public static final String ORANGE_KEY_ENABLE_ERROR_GUIDE = "triverErrorGuide";
    /**
     * Literal identical to GROUP_TRIVER_COMMON_CONFIG above, so both constants address a single
     * group.
     */
    public static final String ORANGE_GROUP_TRIVER_COMMON = "triver_common_config";
    public static final String ORANGE_KEY_TRIVER_STOP_MULTI_PROCESS_MINIAPP_ID = "triverStopMultiProcessAppId";
    public static final String ORANGE_KEY_TRIVER_USE_V8_WORKER = "useV8Worker";
    public static final String ORANGE_KEY_TRIVER_FOOTPRINT_ENABLE = "footprint_enable";
    /**
     * Group literals here use underscores, while ORANGE_GROUP_APP_INFO_ROUTER_CONFIG below uses
     * hyphens. Group names cannot be rebuilt by swapping separators.
     */
    public static final String ORANGE_GROUP_IMPORTANT_CONFIG = "triver_important_config";
    public static final String ORANGE_KEY_OPEN_MTOP_DOWNGRADE = "openMtopDowngrade";
    public static final String ORANGE_KEY_IS_SURFACE_PREVIEW = "isSurfacePreview";
    public static final String ORANGE_KEY_ZCACHE_SWITCH = "triverZCacheSwitch";
    public static final String ORANGE_KEY_ZCACHE_BLACK_LIST = "triverZCacheBlackList";
    public static final String ORANGE_KEY_OUTSIDE_URL_TRACK = "triverOutsideUrlSwitch";
    public static final String ORANGE_KEY_OUTSIDE_WEB_URL_TRACK = "triverWebUrlSwitch";

    public static final String ORANGE_KEY_MULTITOUCH_SUPPORT = "multitouch_support";
    /**
     * The only group literal in this class written with hyphens instead of underscores.
     */
    public static final String ORANGE_GROUP_APP_INFO_ROUTER_CONFIG = "miniapp-appinfo-router-config";
    public static final String PREFETCH_APPKEY = "prefetch_appkey";
    public static final String SHOP_MINI_DATA = "shopMiniData";
    public static final String SHOP_DATA_CENTER = "shopDataCenter";
    public static final String SHOP_SELLER_ID = "sellerId";
    public static final String SHOP_NAME = "shopName";
    public static final String SHOP_LOGO = "shopLogo";
    public static final String SHOP_FETCH_DATA = "shopFetchData";
    public static final String SHOP_DOWNGRADE_CONFIG = "shopDowngradeConfig";

    //shop相关降级
    public static final String DOWNGRADE_WEEX_SHOP_ROOT_URL = "https://market.m.taobao.com/apps/market/shop/weex_v2.html?wh_weex=true&wx_navbar_hidden=true&wx_navbar_transparent=true";
    /**
     * Like WIDGET_INSTANCE_CACHE_SIZE, this is three numbers in one slash-separated string. The
     * next constant uses the same layout, with all three parts equal.
     */
    public static final String DOWNGRADE_WEEX_SHOP_DURATION_RUNTIME_TIMEOUT = "4/5/6";
    public static final String DOWNGRADE_WEEX_SHOP_DURATION_RESOURCE_TIMEOUT = "4/4/4";
    /**
     * Another digit-string id, separate from the widget framework ids above.
     */
    public static final String APPX_2_APPID = "68687209";

    public static final String MINI_SHOP_BIZNAME = "MiniShop";

    /**
     * Four underscores in a row. No constant value in this class contains even two consecutive
     * underscores, so splitting a joined string on this sequence never cuts through one of these
     * values.
     */
    public static final String TOOL_SPLIT = "____";
    /**
     * Every field here is a String constant, including this tag, so it can also be used where Java
     * requires a constant expression, such as a switch case label or an annotation value.
     */
    public static final String TAG = "AriverTriver";

}
