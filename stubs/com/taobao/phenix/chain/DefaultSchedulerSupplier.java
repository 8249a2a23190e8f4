// Stand-in for Phenix's scheduler choice (outside SDK, not fetched): only the switch is kept.
package com.taobao.phenix.chain;

public class DefaultSchedulerSupplier {
    private static boolean usePostFrontUI;

    public static void setUsePostFrontUI(boolean use) {
        usePostFrontUI = use;
    }

    public static boolean isUsePostFrontUI() {
        return usePostFrontUI;
    }
}
