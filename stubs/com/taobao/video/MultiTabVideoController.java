package com.taobao.video;


/** Stand-in for the Taobao video player SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class MultiTabVideoController {
    public MultiTabVideoController() {
    }
    public MultiTabVideoController(android.content.Context p0, com.taobao.contentbase.ValueSpace p1, java.lang.Object p2) {
    }
    public void onPageUTPropertiesUpdate(java.util.Map p0) { }
    public <V extends android.view.View> V getContentView() { return null; }
    public void destroy() { }
    public void enter() { }
    public void resume() { }
    public void pause() { }
    public void stop() { }
    public void updatePageProperties() { }
}
