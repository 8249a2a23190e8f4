/* Stand-in for the BindingX Weex plugin (outside SDK, not fetched; the Weex engine is a stand-in too): register only marks it registered. */
package com.alibaba.android.bindingx.plugin.weex;

public class BindingX {
    private static volatile boolean sRegistered;

    public static void register() {
        sRegistered = true;
    }
}
