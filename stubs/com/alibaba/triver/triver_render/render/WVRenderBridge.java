package com.alibaba.triver.triver_render.render;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.triver.kernel.DefaultRenderBridge;

/**
 * Stand-in for the Triver host's web view render bridge (outside host program, not fetched): the page
 * renderer's message pipe is not rebuilt, so messages to the page are not delivered.
 */
public class WVRenderBridge extends DefaultRenderBridge {
    public WVRenderBridge(Page page, WVRenderImpl render) {
        super(page);
    }
}
