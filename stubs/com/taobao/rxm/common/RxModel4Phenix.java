// Stand-in for the Phenix scheduling switch (outside SDK, not fetched): only the switch is kept.
package com.taobao.rxm.common;

public class RxModel4Phenix {
    private static boolean usePostAtFront;

    public static void setUsePostAtFront(boolean use) {
        usePostAtFront = use;
    }

    public static boolean isUsePostAtFront() {
        return usePostAtFront;
    }
}
