package com.alibaba.triver.flutter.canvas.backend.image;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AlicdnImageProviderV2 implements com.taobao.android.fcanvas.integration.image.ExternalAdapterImageProvider {
    public AlicdnImageProviderV2() {
    }
    public AlicdnImageProviderV2(java.lang.Object p0, java.lang.String p1) {
    }
    public AlicdnImageProviderV2(com.alibaba.ariver.app.api.App p0, java.lang.String p1) {
    }
}
