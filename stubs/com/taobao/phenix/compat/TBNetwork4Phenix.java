// Stand-in for Phenix's network loader setup (outside SDK, not fetched): nothing is fetched.
package com.taobao.phenix.compat;

import android.content.Context;

public class TBNetwork4Phenix {
    public static void setupHttpLoader(Context context) {
    }

    public static void setupQualityChangedMonitor() {
    }
}
