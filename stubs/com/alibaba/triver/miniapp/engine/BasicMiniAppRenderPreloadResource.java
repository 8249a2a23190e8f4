package com.alibaba.triver.miniapp.engine;

import com.alibaba.triver.miniapp.preload.render.RenderPreloadResource;

/** Stand-in for the Triver host's basic mini-app render preload result (outside host program, not fetched). */
public class BasicMiniAppRenderPreloadResource extends RenderPreloadResource {
    public BasicMiniAppRenderPreloadResource(com.alibaba.triver.triver_render.render.WMLTRWebView webView, long pageId) {
        super(webView, pageId);
    }
}
