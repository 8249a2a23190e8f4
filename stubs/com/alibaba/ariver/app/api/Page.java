package com.alibaba.ariver.app.api;


/** HAND-WRITTEN stand-in for the Ariver kernel's mini-app page (outside host program, not fetched): the members the project calls; PageNode is the kernel stand-in's implementation. */
public interface Page extends com.alibaba.ariver.kernel.api.node.DataNode {
    /**
     * Each default in this stub gives null, false, zero or NO. Only overrides such as PageNode's
     * give real values.
     */
    default com.alibaba.ariver.app.api.App getApp() { return null; }
    default java.lang.String getOriginalURI() { return null; }
    default com.alibaba.ariver.app.api.PageContext getPageContext() { return null; }
    default java.lang.String getPageURI() { return null; }
    default android.os.Bundle getStartParams() { return null; }
    default int getPageId() { return 0; }
    default com.alibaba.ariver.engine.api.Render getRender() { return null; }
    default android.os.Bundle getSceneParams() { return null; }
    default boolean isExited() { return false; }
    default boolean isHomePage() { return false; }
    default EmbedType getEmbedType() { return EmbedType.NO; }
    default boolean isUseForEmbed() { return false; }
    default void exit(boolean p0) { }
    default java.lang.Object getInstanceType() { return null; }
    default boolean isPageLoaded() { return false; }
    enum EmbedType {
        NO, FULL;

        public boolean isEmbedPage() {
            return this != NO;
        }
    }

    class AnimStore {
        public boolean disableExit;
    }
}
