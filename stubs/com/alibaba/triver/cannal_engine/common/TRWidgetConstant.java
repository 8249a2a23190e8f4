package com.alibaba.triver.cannal_engine.common;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TRWidgetConstant {
    /**
     * Each error info and state below is null in this stub, so reading a field such as errorCode
     * from one throws NullPointerException, unlike the host's constants, which hold values.
     */
    public static final com.alibaba.triver.cannal_engine.common.TRWidgetErrorInfo CL_ENV_INIT_ERROR = null;
    public static final com.alibaba.triver.cannal_engine.common.TRWidgetErrorInfo CL_JS_ENGINE_INIT_FAIL = null;
    public static final com.alibaba.triver.cannal_engine.common.TRWidgetErrorInfo CL_APPX_LOAD_ERROR = null;
    public static final com.alibaba.triver.cannal_engine.common.TRWidgetErrorInfo CL_PAGE_JS_LOAD_ERROR = null;
    public static final com.alibaba.triver.cannal_engine.common.TRWidgetErrorInfo CL_REACTOR_INIT_FAIL = null;
    public static final com.alibaba.triver.cannal_engine.common.TRWidgetErrorInfo CL_INVALID_URL = null;
    public static final com.alibaba.triver.cannal_engine.common.TRWidgetErrorInfo CL_CONTEXT_ERROR = null;
    public static final com.alibaba.triver.cannal_engine.common.TRWidgetErrorInfo CL_SCENE_NOT_FOUND = null;
    public static final com.alibaba.triver.cannal_engine.common.TRWidgetErrorInfo CL_TRIVER_INITING = null;
    public static final com.alibaba.triver.cannal_engine.common.TRWidgetErrorInfo CL_RENDER_CONTAINER_EMPTY = null;
    public static final TRWidgetErrorInfo CL_UNI_COM_CREATE_FAIL = null;
    public static class WidgetState {
        public static final WidgetState RENDERING = null;
        public static final WidgetState INITING = null;
        public static final WidgetState SUCCESS = null;
        public static final WidgetState FAILED = null;
    }
}
