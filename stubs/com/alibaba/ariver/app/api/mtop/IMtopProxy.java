package com.alibaba.ariver.app.api.mtop;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IMtopProxy {
    default com.alibaba.ariver.app.api.mtop.SendMtopResponse requestInnerSync(com.alibaba.ariver.app.api.mtop.SendMtopParams p0) { return null; }
    default com.alibaba.ariver.app.api.mtop.SendMtopResponse requestSync(com.alibaba.ariver.app.api.App p0, com.alibaba.ariver.app.api.mtop.SendMtopParams p1) { return null; }
    default void requestAsync(com.alibaba.ariver.app.api.App p0, com.alibaba.ariver.app.api.mtop.SendMtopParams p1, Callback p2) { }
    default void requestInnerAsync(com.alibaba.ariver.app.api.mtop.SendMtopParams p0, Callback p1) { }
    default boolean isSupportAccountSite(java.lang.String p0) { return false; }
    public static interface Callback {
        default void onResult(com.alibaba.ariver.app.api.mtop.SendMtopResponse p0) { }
    }
}
