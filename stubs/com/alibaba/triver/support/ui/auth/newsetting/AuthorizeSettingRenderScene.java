package com.alibaba.triver.support.ui.auth.newsetting;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AuthorizeSettingRenderScene implements com.alibaba.ariver.engine.api.Render {
    public AuthorizeSettingRenderScene() {
    }
    public AuthorizeSettingRenderScene(com.alibaba.ariver.engine.api.RVEngine p0, android.app.Activity p1, com.alibaba.ariver.app.api.Page p2, com.alibaba.ariver.engine.api.bridge.model.CreateParams p3) {
    }
}
