/*
 * Holds a preloaded WebView with its page id, plus the appx deploy version, template version and
 * session id set after construction. The template-render flag is not stored here but read from and
 * written to the WebView itself, so it is lost once the WebView is released.
 */
package com.alibaba.triver.miniapp.preload.render;

import com.alibaba.triver.triver_render.render.WMLTRWebView;

public class RenderPreloadResource {
    private WMLTRWebView webView;
    private long pageId;

    private int appxDepolyVersion;

    /**
     * template 版本号
     */
    private String templateVerion;

    private String sessionId;

    public RenderPreloadResource(WMLTRWebView webView, long pageId) {
        this.webView = webView;
        this.pageId = pageId;
    }

    public WMLTRWebView getWebView() {
        return webView;
    }

    public long getPageId() {
        return pageId;
    }

    public void setAppxDepolyVersion(int appxDepolyVersion) {
        this.appxDepolyVersion = appxDepolyVersion;
    }

    public int getAppxDepolyVersion() {
        return appxDepolyVersion;
    }

    /**
     * The reference is cleared even when destroy throws, so after release isTemplateRender returns
     * false, setTemplateRender does nothing and getWebView returns null.
     */
    public void releaseResource() {
        try {
            if (webView != null) {
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView = null;
    }


    /**
     * 是否是 Template Render
     */

    public boolean isTemplateRender() {
        if(webView == null){
            return false;
        }
        return webView.isTemplateRender();
    }

    public void setTemplateRender(boolean templateRender) {
        if(webView != null){
            webView.setTemplateRender(templateRender);
        }
    }

    public String getTemplateVerion() {
        return templateVerion;
    }

    public void setTemplateVerion(String templateVerion) {
        this.templateVerion = templateVerion;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
