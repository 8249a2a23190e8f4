package com.alibaba.triver.miniapp.engine;

import com.alibaba.triver.miniapp.preload.render.WVRenderPreLoadJob;

/** Stand-in for the Triver host's basic mini-app render preload (outside host program, not fetched): a web render preload job kind. */
public abstract class BasicMiniAppRenderPreloadJob extends WVRenderPreLoadJob {
}
