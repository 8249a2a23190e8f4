/*
 * Declares shared numeric codes and setting-key names as constants, with no behavior of its own.
 * The int constants are compile-time constants, so javac copies their values into each class that
 * uses them, and reading one never triggers initialization of this interface. Each String key is
 * read from f.a_4 at a fixed index when the interface is first initialized, so the first read of
 * any key runs every one of those array reads. Two int groups are distinct powers of two that can
 * be combined with OR; the other groups are plain enumerations whose values must be used one at a
 * time.
 */
package com.uc.webview.export.extension;

import com.uc.webview.base.f;

/**
 * Every field of an interface is implicitly public, static and final, so the mixed modifiers below
 * (none, static final, final static, public static final) all declare the same kind of field.
 * Changing an int value here reaches other classes only after they are recompiled, because each
 * use holds its own inlined copy of the value.
 */
public interface SettingKeys {
    /**
     * App modes are only 0 and 1. Unlike the warmup, render, GPU and multi-process groups, this
     * group has no -1 default.
     */
    int APP_MODE_DEFAULT = 0;

    int APP_MODE_TINKER_PATCH = 1;

    /**
     * An enumeration, not flags: -1 is the default, 0 is disable, then 1 and 2. Because the
     * default sits below DISABLE, a test such as strategy > BACKUP_RENDER_WARMUP_STRATEGY_DISABLE
     * counts the default with disable rather than with a chosen strategy.
     */
    int BACKUP_RENDER_WARMUP_STRATEGY_DISABLE = 0;
    int BACKUP_RENDER_WARMUP_STRATEGY_CORE_STARTUP = 1;
    int BACKUP_RENDER_WARMUP_STRATEGY_AFTER_MAIN_RENDER_READY = 2;
    int BACKUP_RENDER_WARMUP_STRATEGY_DEFAULT = -1;

    /**
     * Isolate warmup values skip 2: they run -1, 0, 1, 3, 4. Matching a backup strategy to an
     * isolate strategy by number only works for -1, 0 and 1, because backup's 2 has no isolate
     * counterpart.
     */
    int ISOLATE_RENDER_WARMUP_STRATEGY_DISABLE = 0;
    int ISOLATE_RENDER_WARMUP_STRATEGY_CORE_STARTUP = 1;
    int ISOLATE_RENDER_WARMUP_STRATEGY_AFTER_FIRST_RENDER_READY = 3;
    int ISOLATE_RENDER_WARMUP_STRATEGY_AFTER_FIRST_PAGE_FINISHED = 4;
    int ISOLATE_RENDER_WARMUP_STRATEGY_DEFAULT = -1;

    /**
     * Render process values are not contiguous: -1, 0, 1, 2, 11, 12. A range check such as mode <=
     * RENDER_PROCESS_ISOLATE therefore leaves out both seccomp variants, and mode >=
     * RENDER_PROCESS_NORMAL takes them in.
     */
    int RENDER_PROCESS_ISOLATE_WITHOUT_SECCOMP = 12;

    int RENDER_PROCESS_NORMAL_WITH_SECCOMP = 11;
    int RENDER_PROCESS_ISOLATE = 2;
    int RENDER_PROCESS_NORMAL = 1;
    int RENDER_PROCESS_DISABLE = 0;
    int RENDER_PROCESS_DEFAULT = -1;

    /**
     * GPU modes run -1 to 2 without gaps. The same number has different names in different groups:
     * 0 is GPU_PROCESS_SINGLE here and RENDER_PROCESS_DISABLE above, so a value must be read with
     * the group it came from.
     */
    int GPU_PROCESS_FULL = 2;
    int GPU_PROCESS_IN_PROCESS = 1;
    int GPU_PROCESS_SINGLE = 0;
    int GPU_PROCESS_DEFAULT = -1;

    /**
     * Event codes are single values, not flags: 0 to 26 run without gaps, then 31, 101 to 107,
     * 110, 111 and 201. OR-ing two codes gives another code, for example 1 | 2 = 3, which is
     * SHOW_VIDEO_GESTURE_GUIDE, so pass exactly one code at a time.
     */
    int WEBVIEW_EVENT_TYPE_BLOCK_WINDOW = 0;

    int WEBVIEW_EVENT_TYPE_HIDE_SOFTKEYBOARD = 1;

    int WEBVIEW_EVENT_TYPE_SHARE_VIDEO = 2;

    int WEBVIEW_EVENT_TYPE_SHOW_VIDEO_GESTURE_GUIDE = 3;

    int WEBVIEW_EVENT_TYPE_LOADING_STATUS_START = 4;

    int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T0 = 5;

    int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T1 = 6;

    int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T2 = 7;

    int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T3 = 8;

    int WEBVIEW_EVENT_TYPE_EMPTY_SCREEN = 9;

    int WEBVIEW_EVENT_TYPE_LOADING_USER_TRIGGER = 10;

    int WEBVIEW_EVENT_TYPE_LOADING_OTHER_TRIGGER = 11;

    int WEBVIEW_EVENT_TYPE_NETWORK_IP_RESOLVED = 12;

    int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T2_PAINT = 13;

    int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T2_TRACE = 14;

    int WEBVIEW_EVENT_TYPE_EMPTY_SCREEN_INFO = 15;

    int WEBVIEW_EVENT_TYPE_BASE_COLOR_EMPTY_SCREEN = 16;

    int WEBVIEW_EVENT_TYPE_FIRST_PAINT = 17;

    int WEBVIEW_EVENT_TYPE_WEBGL_JS_ERROR = 18;

    int WEBVIEW_EVENT_TYPE_WEBGL_ERROR_STATE = 19;

    int WEBVIEW_EVENT_TYPE_LINKID_NOTIFICATION = 20;

    int WEBVIEW_EVENT_TYPE_NO_MATCH_IMG_DECODER = 21;

    int WEBVIEW_EVENT_TYPE_GETJS_URL = 22;

    int WEBVIEW_EVENT_TYPE_MULTI_COLOR_EMPTY_SCREEN = 23;

    int WEBVIEW_EVENT_TYPE_DETACHED_FROM_WINDOW = 24;

    int WEBVIEW_EVENT_TYPE_BEFORE_NAVIGATION = 25;

    int WEBVIEW_EVENT_TYPE_PAGE_STARTED_EX = 26;

    /**
     * 31 follows 26 directly; no constant here uses 27 to 30.
     */
    int WEBVIEW_EVENT_TYPE_COMMIT_PRERENDER = 31;

    /**
     * The codes from 101 form a second block, well clear of the 0 to 31 range above.
     */
    int WEBVIEW_EVENT_TYPE_VIDEO_ENTER_FULLSCREEN = 101;

    int WEBVIEW_EVENT_TYPE_VIDEO_EXIT_FULLSCREEN = 102;

    int WEBVIEW_EVENT_TYPE_MEDIA_MESSAGE_STATS = 103;

    int WEBVIEW_EVENT_TYPE_VIDEO_DATA_USED = 104;

    int WEBVIEW_EVENT_TYPE_AUDIO_DATA_USED = 105;

    int WEBVIEW_EVENT_TYPE_WEB_PAGE_USES_WEBGL = 106;

    int WEBVIEW_EVENT_TYPE_ON_RENDER_PROCESS_READY = 107;

    /**
     * This block skips 108 and 109 before resuming at 110.
     */
    int WEBVIEW_EVENT_TYPE_ON_GPU_PROCESS_READY = 110;

    int WEBVIEW_EVENT_TYPE_WEBGLCONTEXT_EVENT_LISTENER_COUNT_CHANGED = 111;

    /**
     * 201 is the only event code above 111, so a check against the 101 block's range does not
     * include it.
     */
    int WEBVIEW_EVENT_TYPE_ADBLOCK_CSS_RULE_MATCHED = 201;

    /**
     * Each of these values equals a render process value: -1, 0, 1 and 2 match
     * RENDER_PROCESS_DEFAULT, DISABLE, NORMAL and ISOLATE. A value from one group therefore
     * compares equal to its counterpart in the other, even though the names differ.
     */
    static final int WEBVIEW_MULTI_PROCESS_SINGLE = 0;
    static final int WEBVIEW_MULTI_PROCESS_NORMAL = 1;
    static final int WEBVIEW_MULTI_PROCESS_ISOLATE = 2;
    static final int WEBVIEW_MULTI_PROCESS_DEFAULT = -1;

    /**
     * These status values are distinct powers of two, from 0x1 to 0x80, and can be combined with
     * OR and tested with AND. For example, STARTED | SUCCESS = 0x1 | 0x20 = 0x21, and (0x21 &
     * INIT_STATUS_SUCCESS) != 0 holds while (0x21 & INIT_STATUS_FAILED) == 0.
     */
    static final int INIT_STATUS_NONE = 0;

    static final int INIT_STATUS_STARTED = 0x1;

    static final int INIT_STATUS_URL_LOADING = 0x8;

    static final int INIT_STATUS_CORE_SO_PRELOADING = 0x10;

    static final int INIT_STATUS_SUCCESS = 0x20;

    static final int INIT_STATUS_FAILED = 0x40;

    static final int INIT_STATUS_FIRST_U4_WEBVIEW = 0x80;

    /**
     * Several status names below reuse a bit from the group above: DEX_VERIFIED and
     * ENGINE_STARTING are 0x2 like each other, LIB_VERIFIED matches URL_LOADING at 0x8, DEX_READY
     * and FIRST_WEBVIEW_CREATING share 0x4, and ENGINE_INITED matches CORE_SO_PRELOADING at 0x10.
     * A bit test for one name of a pair also matches the other.
     */
    static final int INIT_STATUS_DEX_VERIFIED = 0x2;

    static final int INIT_STATUS_LIB_VERIFIED = 0x8;

    static final int INIT_STATUS_DEX_READY = 0x4;

    static final int INIT_STATUS_ENGINE_STARTING = 0x2;

    static final int INIT_STATUS_ENGINE_INITED = 0x10;

    static final int INIT_STATUS_FIRST_WEBVIEW_CREATING = 0x4;
    /**
     * NATIVE_INTIALIZING has the same value as STARTED (0x1), and IDLE has the same value as NONE
     * (0). The spelling INTIALIZING is part of the field name and must be used exactly as written.
     */
    static final int INIT_STATUS_NATIVE_INTIALIZING = 0x1;
    static final int INIT_STATUS_IDLE = 0x0;

    static final int INIT_STATUS_MAX_BIT = 0x07;

    /**
     * These are written in hex but run 1 to 6 in sequence, so they are not flags. OR-ing them
     * gives another code: 0x1 | 0x2 = 0x3, which is DOWNLOAD_FALLBACK. No value 0 is defined in
     * this group.
     */
    static final int CORE_TYPE_READY_U4 = 0x1;
    static final int CORE_TYPE_READY_INIT_FAILED = 0x2;
    static final int CORE_TYPE_READY_DOWNLOAD_FALLBACK = 0x3;
    static final int CORE_TYPE_READY_WAIT_TIMEOUT = 0x4;
    static final int CORE_TYPE_READY_NO_INIT_TASK = 0x5;
    static final int CORE_TYPE_READY_FORCE_SYSTEM = 0x6;

    /**
     * VERIFY_CORE_OK is 0 and the other eight codes run 1 to 8 without gaps, so each result is
     * exactly one code.
     */
    static final int VERIFY_CORE_OK = 0;
    static final int VERIFY_CORE_FILE_INVALID = 1;
    static final int VERIFY_CORE_LIBRARIES_MISSING = 2;
    static final int VERIFY_CORE_LIBRARIES_INVALID = 3;
    static final int VERIFY_CORE_SIZE_INVALID = 4;
    static final int VERIFY_CORE_CONTENT_INVALID = 5;
    static final int VERIFY_CORE_NO_LIBINFO = 6;
    static final int VERIFY_CORE_EXCEPTION = 7;
    static final int VERIFY_CORE_INVALID_CORE_DEX = 8;

    /**
     * The patch modes and the verify policies below are each three values, 0 to 2, with no -1
     * default.
     */
    static final int SDK_PATCH_MODE_DISABLE = 0;

    static final int SDK_PATCH_MODE_DOWNLOAD_BASE = 1;

    static final int SDK_PATCH_MODE_ENABLE = 2;

    final static int LIB_VERIFY_POLICY_NONE = 0;

    final static int LIB_VERIFY_POLICY_QUICK = 1;

    final static int LIB_VERIFY_POLICY_FULL = 2;

    /**
     * Digest codes start at 2: MD5 is 2, SHA1 is 3 and SHA256 is 4. No digest code 0 or 1 is
     * defined, so an int field left at Java's default of 0 matches none of them.
     */
    final static int LIB_DIGEST_TYPE_MD5 = 2;

    final static int LIB_DIGEST_TYPE_SHA1 = 3;

    final static int LIB_DIGEST_TYPE_SHA256 = 4;

    /**
     * Cookie types run 1 to 4 with no 0, so an uninitialized int matches no cookie type.
     */
    static final int COOKIE_TYPE_SYSTEM = 1;
    static final int COOKIE_TYPE_UC = 2;
    static final int COOKIE_TYPE_UC_ENCRYPT = 3;
    static final int COOKIE_TYPE_HYBRID = 4;

    /**
     * In this group DEFAULT is 0, not -1 as in the warmup and process groups, so a zero value
     * reads as the default pipeline.
     */
    final static int RENDER_PIPELINE_TYPE_DEFAULT = 0;
    final static int RENDER_PIPELINE_TYPE_SYNC = 1;
    final static int RENDER_PIPELINE_TYPE_DIRECT = 2;

    /**
     * Activity states run 0 to 5. UNKNOWN is 0, so an int field that was never assigned reads as
     * UNKNOWN.
     */
    final static int ACTIVITY_STATUS_UNKNOWN = 0;
    final static int ACTIVITY_STATUS_PAUSE = 1;
    final static int ACTIVITY_STATUS_RESUME = 2;
    final static int ACTIVITY_STATUS_DESTROY = 3;
    final static int ACTIVITY_STATUS_SCREEN_LOCK = 4;
    final static int ACTIVITY_STATUS_SCREEN_UNLOCK = 5;
    /**
     * These four values are distinct bits that describe one gone GPU process together. A crash on
     * a page with WebGL and both context listeners set gives 0x1 | 0x2 | 0x4 | 0x8 = 0xF; test a
     * single fact with (info & GPU_PROC_GONE_INFO_TYPE_HAS_WEBGL) != 0.
     */
    static final int GPU_PROC_GONE_INFO_TYPE_CRASHED = 0x1;
    static final int GPU_PROC_GONE_INFO_TYPE_HAS_WEBGL = 0x2;
    static final int GPU_PROC_GONE_INFO_TYPE_WEBGLCONTEXTLOST_HAD_SET = 0x4;
    static final int GPU_PROC_GONE_INFO_TYPE_WEBGLCONTEXTRESTORED_HAD_SET = 0x8;


    /**
     * Each key below is initialized from an array element rather than a literal, so it is not a
     * compile-time constant. It cannot be a case label in a switch, and the first read of any key
     * initializes the whole interface. Declaration order does not follow index order (this key
     * reads 143, and CustomFont further down reads 1), so a new key needs the index of the entry
     * that holds its text, not the next free position.
     */
    final static String CoreDexPath = f.a_4[143];

    final static String CoreLibPath = f.a_4[144];

    final static String CoreOdexPath = f.a_4[145];

    final static String CommonLibParsName = f.a_4[139];

    final static String CustomFont = f.a_4[1];

    final static String DisableBFCache = f.a_4[2];

    final static String DistinguishJSError = f.a_4[4];

    final static String GwpAsanConfig = f.a_4[148];

    final static String OpenCacheLog = f.a_4[14];

    final static String ThreadWatchdogWatchList = f.a_4[159];

    final static String ThreadWatchdogAlarmDuration = f.a_4[156];

    final static String ThreadWatchdogDumpJSRate = f.a_4[157];

    final static String ThreadWatchdogDumpNativeRate = f.a_4[158];

    final static String IsHardwareAC = f.a_4[10];

    /**
     * Several keys share names with int groups declared above: AppMode with APP_MODE_*,
     * RenderProcMode with RENDER_PROCESS_*, GpuProcMode with GPU_PROCESS_*, the warmup strategy
     * keys with their strategy groups, UCCookieType with COOKIE_TYPE_*, RenderPipelineType with
     * RENDER_PIPELINE_TYPE_*, and ActivityStatus with ACTIVITY_STATUS_*. Nothing in this interface
     * ties a key to a group beyond the names.
     */
    final static String AppMode = f.a_4[86];

    final static String RenderProcMode = f.a_4[106];

    final static String BackupRenderWarmupStrategy = f.a_4[87];

    final static String IsolateRenderWarmupStrategy = f.a_4[101];

    final static String GpuProcMode = f.a_4[96];

    final static String PrivateDataDirSuffix = f.a_4[176];

    final static String CachePageNumber = f.a_4[88];

    final static String CachePageNumberOnModerate = f.a_4[90];

    final static String CachePageNumberOnCritical = f.a_4[89];

    final static String CachePageFreeFirstThanKeep = f.a_4[0];

    final static String CaptureEnableWaitLoad = f.a_4[18];

    final static String CookiesBlacklistForJs = f.a_4[142];

    final static String RenderPipelineType = f.a_4[105];

    final static String DisableImageView = f.a_4[23];

    final static String EnableNetworkHosting = f.a_4[20];

    final static String NetworkHostingServiceInstance = f.a_4[175];

    final static String EnableHttpCacheWhileUsingNetworkHosting = f.a_4[35];

    final static String EnableWebrtcH265 = f.a_4[47];
    final static String H264EncoderType = f.a_4[112];

    final static String NetworkHostingUnSupportMethod = f.a_4[164];

    final static String NetworkHostingRetry = f.a_4[163];

    final static String NetworkHostingRetryCr = f.a_4[162];

    final static String EnableNetworkHostingDisbaleDataInflated = f.a_4[21];

    final static String EnableNetworkBrotli = f.a_4[19];

    final static String EnableSameSiteCookieDegradation = f.a_4[8];

    final static String FFMpegAudioDecoderSoPaths = f.a_4[167];

    final static String EmbedViewHybridRenderEnableList = f.a_4[201];

    final static String EmbedViewReattachList = f.a_4[202];

    final static String EmbedViewEmbedSurfaceEnableList = f.a_4[200];

    final static String EmbedViewStatsEnable = f.a_4[22];

    final static String EmbedViewSurfaceDetectConfig = f.a_4[169];

    final static String ForceEnableUserSelect = f.a_4[9];

    final static String HideUcwebBlackList = f.a_4[196];

    final static String InjectJSInHeadHostList = f.a_4[198];

    final static String IgnoreTouchOnFloatingWin = f.a_4[52];

    final static String InjectInHeadJavaScript = f.a_4[165];

    final static String InjectInHeadJavaScriptUrl = f.a_4[166];

    final static String IsRunningInWebViewSdk = f.a_4[13];

    final static String GlobalWebviewUA = f.a_4[147];

    /**
     * The explicit public here and on the other public keys changes nothing, because all interface
     * fields are already public.
     */
    public static final String JsapiAsyncFunctionList = f.a_4[215];

    public static final String MediaPlayerPlugin = f.a_4[168];

    final static String PageEnableForceDefaultVLinkColor = f.a_4[6];

    final static String PageFormSave = f.a_4[95];

    final static String PageImageLinkUnderlineType = f.a_4[103];

    final static String PageLayoutStyle = f.a_4[102];

    final static String AdaptiveLayoutEnable = f.a_4[15];

    final static String AdaptiveLayoutBlacklist = f.a_4[191];

    final static String EnableFitScreenTextWrap = f.a_4[33];

    final static String FitScreenTextWrapBlacklist = f.a_4[213];

    final static String PinchZoomStatsEnable = f.a_4[55];

    final static String GlobalDefaultUserAgent = f.a_4[146];

    final static String UBISiVersion = f.a_4[150];

    final static String UBISn = f.a_4[151];

    final static String UBISiLang = f.a_4[149];

    public static final String BwListEmbedderWarmUpUrls = f.a_4[194];

    public static final String BwListUploadStatKeys = f.a_4[195];

    final static String UBIUtdId = f.a_4[152];

    final static String UCCookieType = f.a_4[107];

    final static String UIIsNightMode = f.a_4[11];

    final static String U4StateLineSwitch = f.a_4[190];

    final static String WPKStatSampleRate = f.a_4[136];

    final static String WPKStatPV = f.a_4[85];

    final static String HAUseEfs = f.a_4[51];

    final static String QuarkHAUseEfs = f.a_4[57];

    final static String EnableKeywordHyperlink = f.a_4[36];

    final static String EnableKeywordHyperlinkStat = f.a_4[37];

    final static String KeywordHyperlinkCount = f.a_4[114];

    final static String KeywordHyperlinkInterval = f.a_4[115];

    final static String KeywordHyperlinkLength = f.a_4[116];

    final static String KeywordHyperlinkChannelDistribution = f.a_4[171];

    final static String KeywordHyperlinkSensitiveWords = f.a_4[172];

    final static String KeywordHyperlinkBlacklist = f.a_4[216];

    final static String EnableKLog = f.a_4[38];

    final static String T2StatRenderProcessConnected = f.a_4[180];

    final static String SdkAuthProductId = f.a_4[182];

    final static String SdkAuthExpiredTime = f.a_4[181];

    final static String SdkEnableLogToLogCat = f.a_4[66];

    final static String SdkEnableReuseLastCore = f.a_4[68];

    final static String SdkEnableReuseAndSameCoreNotReExtract = f.a_4[69];

    /**
     * 启动T1/T3阶段的详细统计埋点
     */
    final static String T1T3DetailSampleRate = f.a_4[124];

    /**
     * 在已经初始化,再有新内核需要安装完成后,延时多少毫秒后再初始化解压s核,减少同时磁盘IO多导致的耗时
     */
    final static String SdkPostInitNewCoreDelayMillis = f.a_4[131];

    /**
     * {
     * "batteryLimit": 20，
     * "powerConnect": Y，
     * "wifiConnect": Y
     * }
     * 具体参数请见类 @ CpnDownloadCrest 的属性;
     */
    final static String CpnDownloadCrest = f.a_4[160];

    /**
     * 内核下载任务延时,单位秒
     */
    final static String CpnTaskDelayTime = f.a_4[109];

    /**
     * 是否禁止使用补丁包
     */
    final static String SdkPatchMode = f.a_4[130];

    /**
     * 设置指定app不使用多rom内置体验版内核，下载社区全量内核
     * ["com.company.project1", "com.company.project2", "com.company.project3"]
     */
    final static String SdkFullCapacityCoreBlackList = f.a_4[222];

    /**
     * 解压内核时是否启用损坏的内核检测
     */
    final static String SdkEnableCorruptionDetector = f.a_4[67];

    /**
     * 是否将日志写入崩溃文件
     */
    final static String SdkEnableLogToCrashCachedInfo = f.a_4[65];


    /**
     * 国际化
     */
    final static String IsInternationalVersion = f.a_4[73];

    /**
     * Sdk上层UC侧的埋点上报云控开关
     */
    final static String SdkEnableStats = f.a_4[62];

    /**
     * 是否开启统一采样
     */
    final static String SdkEnableUVSampling = f.a_4[74];

    /**
     * SDK内置埋点统计境内服务器地址
     */
    final static String SdkStatsInlandServer = f.a_4[187];

    /**
     * SDK内置埋点统计境外服务器地址
     */
    final static String SdkStatsInterServer = f.a_4[186];

    /**
     * 内核初始化失败后再次尝试从apk中解压内核的次数
     */
    final static String SdkExtractCountWhileInitFailed = f.a_4[125];

    /**
     * 是否启用使用私有的tmp目录来做core的IO
     */
    final static String SdkEnableUseTempDirToExtract = f.a_4[71];

    /**
     * 是否在initFailed时上报日志信息到uc侧统一上报平台
     */
    final static String SdkEnableReportInitFailedLog = f.a_4[63];

    /**
     * 启动内核相关统计数据上报间隔
     */
    final static String SdkStatsUploadInterval = f.a_4[132];

    /**
     * 未配制疯狂上报时间时,取此变量的值
     */
    final static String SdkStatsUploadCrazyTime = f.a_4[188];

    /**
     * 开启WebViewClient、WebViewChromeClient、WebViewDownloadLister Api和老版本的兼容
     */
    final static String EnableWebViewListenerStandardization = f.a_4[77];


    /**
     * 初始化webview后最大等待加载好内核文件的最大等待毫秒数
     */
    final static String SdkInitWebViewMaxWaitMillis = f.a_4[128];

    /**
     * http请求超时
     */
    final static String SdkHttpConnTimeOut = f.a_4[127];
    /**
     * http请求读超时,也就是单片下载超时时间
     */
    final static String SdkHttpConnReadTimeOut = f.a_4[126];
    /**
     * 加载L以上插件的白名单
     */
    final static String SdkSysApiLevelsLimitList = f.a_4[185];

    /**
     * 是否不限制 sdk api level
     */
    final static String SdkDisableSysApiLevelsLimit = f.a_4[61];

    /**
     * 是否在webview使用异常时上报webview实例使用的线程信息到uc侧统一上报平台
     */
    final static String SdkEnableReportWebViewInvalidThread = f.a_4[64];
    /**
     * These keys and the ones that follow with no doc comment are initialized the same way as the
     * documented SDK keys above them.
     */
    final static String EmbedViewTransparentTypeList = f.a_4[170];
    final static String EmbedderBuildTimestamp = f.a_4[183];
    /**
     * sdk内置校验逻辑
     */
    final static String SdkLibVerifyPolicy = f.a_4[133];
    final static String SdkUsingDebugingCore = f.a_4[75];
    final static String SdkInitFailedAndFallbackSystem = f.a_4[72];
    final static String SdkEnabledAbiX86Detector = f.a_4[70];
    /**
     * MD5, SHA1, SHA256
     * 2, 3，4
     */
    final static String SdkNativeLibDigestType = f.a_4[129];
    /**
     * 启动统计:embedder开始启动的时间戳
     */
    final static String SdkEmbedderStartTimeStamp = f.a_4[184];

    /**
     * 是否使用UCPlayer
     */
    final static String SdkUseUCPlayer = f.a_4[76];
    /**
     * From here to the end, every key again reads its text from f.a_4 at its own index; the
     * indices are spread across the array rather than grouped by feature.
     */
    final static String FocusAutoPopupInputWhitelist = f.a_4[221];

    final static String LongPressTimeout = f.a_4[117];


    final static String CORSWhiteList = f.a_4[197];

    final static String RecordIsNoFootmark = f.a_4[12];


    final static String ResourceBlockRequestRuleList = f.a_4[161];

    final static String EnableLottie = f.a_4[39];
    final static String EnableLottieStatsUrl = f.a_4[40];

    final static String NonHybridForMutedAndNoControls = f.a_4[53];

    final static String ApolloSettings = f.a_4[153];

    final static String BlockBackgroundMediaPlay = f.a_4[17];

    final static String NonInternalBussinessBids = f.a_4[220];

    final static String CustomAttributesControlType = f.a_4[110];

    final static String DispatchClickEventToJsList = f.a_4[199];
    final static String DisableAlivePlayerLimit = f.a_4[203];
    final static String DisableAutoplayMANList = f.a_4[205];
    final static String DisableAutoplayMACList = f.a_4[204];
    final static String DisableShowNativeCtrlWhenLoading = f.a_4[207];
    final static String DisableJsFullscreenWhenHybrid = f.a_4[27];

    final static String EnableBeforePlayCallbackList = f.a_4[208];
    final static String EnableGetCacheFileList = f.a_4[209];
    final static String EnablePreloadVideoBasedResponseHeader = f.a_4[210];
    final static String EnableRunInSeperateThread = f.a_4[42];
    final static String EnableVideoSuperToolbar = f.a_4[212];

    final static String EnableVideoViewUnderWebView = f.a_4[226];

    final static String IgnoreSeekToEnd = f.a_4[233];
    final static String MediaCodecType = f.a_4[104];
    final static String VideoCustomAttributesWhiteList = f.a_4[227];
    final static String MediaDisableFloatingWindow = f.a_4[228];
    final static String EnableBelowFloatingWindow = f.a_4[81];
    final static String DisableExtendViewTitles = f.a_4[189];
    final static String DisableExtendViewFloat = f.a_4[229];
    final static String DisableExitFullscreenWhenJsPrompt = f.a_4[26];
    final static String HybridCoveredCheckType = f.a_4[113];
    final static String HybridCoveredCheckBlockList = f.a_4[214];
    final static String LocalDisableExtendViewFloat = f.a_4[218];
    final static String ExtendViewAutoFloatMinDuration = f.a_4[111];
    final static String MediaPlayerLimits = f.a_4[174];
    final static String MediaEnableAutoPlayList = f.a_4[234];
    final static String ShowMediaExtendViewType = f.a_4[122];
    final static String ShowNativeCtrlWhenLoadingType = f.a_4[123];
    final static String JsEvalVerboseBacktrace = f.a_4[78];
    final static String VideoEnablePreciseSeek = f.a_4[231];
    final static String VideoEnableMSE = f.a_4[82];
    final static String VideoDisableMSE = f.a_4[230];
    final static String VideoDisableMetaAutoPlay = f.a_4[79];
    final static String VideoMSEWhiteList = f.a_4[223];
    final static String EnableMSEUseHybrid = f.a_4[41];
    final static String MSEHybridWhiteList = f.a_4[219];
    final static String LocalEnableMSE = f.a_4[217];
    final static String EnableMSEAdaptive = f.a_4[49];
    final static String EnablePreloadVideoSourceList = f.a_4[211];
    final static String DisableMSEAdaptiveList = f.a_4[206];
    final static String MSEListType = f.a_4[120];
    final static String VideoDisablePopstate = f.a_4[235];
    final static String TempKuyingCheckWithPort = f.a_4[60];
    final static String VideoEnableAutoLandscape = f.a_4[80];
    final static String VideoEnableUploadStats = f.a_4[225];
    final static String VideoIgnoreFirstPos = f.a_4[232];
    final static String VideoIgnorePlayWhenVisible = f.a_4[84];
    final static String VideoUseStandardMode = f.a_4[83];
    final static String VideoUseStandardModeList = f.a_4[224];
    final static String VideoUseSurfaceView = f.a_4[236];
    /**
     * 237 is the highest index read in this interface, so f.a_4 must hold at least 238 elements. A
     * shorter array makes initialization throw ArrayIndexOutOfBoundsException wrapped in
     * ExceptionInInitializerError, and later accesses to any key then fail with
     * NoClassDefFoundError.
     */
    final static String VisibilityChangeEventDisable = f.a_4[237];

    final static String PageEnableAdBlock = f.a_4[5];

    final static String AllowPopupList = f.a_4[193];


    final static String ExtImgDecoderOn = f.a_4[50];

    final static String RemoveImageFromCache = f.a_4[58];
    final static String DecodeFailIsOn = f.a_4[25];

    final static String ActivityStatus = f.a_4[108];

    final static String EnableV8ContextSnapshot = f.a_4[46];

    final static String EnableSnapshotBackgroundDeserialize = f.a_4[44];

    final static String V8SnapshotHeaderVersion = f.a_4[135];

    final static String React16URLs = f.a_4[177];
    final static String React17URLs = f.a_4[178];
    final static String React18URLs = f.a_4[179];

    final static String LastUserInputTime = f.a_4[173];

    final static String BPGLibPath = f.a_4[155];

    final static String MaxDomTreeDepth = f.a_4[118];

    final static String DiscardableReleaseFreeAfterTimeSwitch = f.a_4[3];

    final static String DiscardableLimitBytes = f.a_4[92];

    final static String DiscardableReleaseFreeAfterSecond = f.a_4[93];

    final static String DiscardableReleaseFreeUntilByte = f.a_4[94];

    final static String DiscardableDataKeepSecond = f.a_4[91];




    final static String PrerenderPendingLoadEvent = f.a_4[56];

    final static String EnableBlockNavigation = f.a_4[28];

    final static String AllowJSSetInfoList = f.a_4[192];

    final static String AllowCommitAllPerfData = f.a_4[16];

    final static String EnableCustomFont = f.a_4[24];
    /**
     * The four graphics cache limits read consecutive indices 97 to 100, in the same order they
     * are declared.
     */
    final static String GrDiscardableLimitByte = f.a_4[97];
    final static String GrDiscardableLowEndLimitByte = f.a_4[98];
    final static String GrResourceCacheLimitByte = f.a_4[99];
    final static String GrResourceCacheLowEndLimitByte = f.a_4[100];


    final static String AXSupportServiceList = f.a_4[154];
    final static String EnableFDSanitizer = f.a_4[31];

    final static String EnableDebugging = f.a_4[30];

    final static String FeatureStatsEnabled = f.a_4[32];

    final static String UndefineStatsEnabled = f.a_4[45];

    final static String ConsoleUndefStatsEnabled = f.a_4[29];

    final static String XhrSyncTimeoutLimit = f.a_4[137];

    final static String EnableShouldInterceptRequest = f.a_4[43];

    final static String ShouldInterceptRequestTimeoutLimit = f.a_4[121];

    final static String EnableGPUProcessOnLowEndDevice = f.a_4[34];

    final static String PasswordFillPromptOnLoad = f.a_4[54];

    final static String MaxWebWorkerCountForBFCache = f.a_4[119];
    final static String EnableWebviewEventEmptyScreen = f.a_4[48];

    final static String SendDecodeFailWebviewEvent = f.a_4[59];

    final static String V8CodeCacheThresholdMB = f.a_4[134];

    final static String EnableInRendererGpu = f.a_4[7];
    /**
     * The common-library keys, together with CommonLibParsName near the top, read indices 138 to
     * 141. They are initialized with the rest of the keys when any key is first read.
     */
    final static String CommonLibDir = f.a_4[138];
    final static String CommonLibUrl32 = f.a_4[140];
    final static String CommonLibUrl64 = f.a_4[141];

}
