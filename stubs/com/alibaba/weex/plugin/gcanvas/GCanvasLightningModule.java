// Stand-in for the GCanvas Weex module (outside SDK, not fetched; a canvas renderer is not
// rebuilt): a module class that can be registered with the Weex stand-in.
package com.alibaba.weex.plugin.gcanvas;

import com.taobao.weex.common.WXModule;

public class GCanvasLightningModule extends WXModule {
}
