/*
 * String constants for the mini app launch trace: the root span name, the tag keys for error
 * reports and the names of launch stages.
 */
package com.alibaba.triver.kit.api.opentrace;

/**
 * Opentrace constants class
 */
public class TROpenTraceConstants {

    /**
     * Tag key that TROpenTraceUtils writes the collected JS error list under; JS-API errors use
     * the next constant instead.
     */
    public static final String OPEN_TRACE_JS_ERROR_TAG = "JS_ERROR";

    public static final String OPEN_TRACE_JSAPI_ERROR_TAG = "JSAPI_ERROR";

    public static final String OPEN_TRACE_LAUNCH_ERROR_TAG
        = "LAUNCH_ERROR";

    /**
     * Passed by initOpenTrace as both arguments of buildSpan when it starts the root span.
     */
    public static final String OPEN_TRACE_SPAN_NAME = "MiniAppLaunch";

    public static final String OPEN_TRACE_APPINFO_STAGE = "AppInfoStage";

    public static final String OPEN_TRACE_PACKAGE_STAGE = "PackagePrepareStage";

    public static final String OPEN_TRACE_FRAMEWORK_STAGE = "FrameworkStage";

    public static final String OPEN_TRACE_PAGE_LOADED_STAGE = "PageLoadedStage";


}
