// Stand-in for the Weex engine start (outside engine, not fetched): marks the engine ready.
package com.taobao.weex;

public class TBWXSDKEngine {
    public static void initSDKEngine() {
        WXSDKEngine.setInitialized(true);
        WXEnvironment.JsFrameworkInit = true;
    }
}
