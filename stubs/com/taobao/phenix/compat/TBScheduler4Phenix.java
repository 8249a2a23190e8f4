// Stand-in for Phenix's thread setup (outside SDK, not fetched): loads run on the caller's thread.
package com.taobao.phenix.compat;

public class TBScheduler4Phenix {
    public static void setupScheduler(boolean useNewThreadModel, boolean useCustomizedThread) {
    }
}
