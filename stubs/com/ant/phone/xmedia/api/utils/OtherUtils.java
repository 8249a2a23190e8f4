/* Stand-in for the on-device vision SDK's helpers (outside SDK, not fetched): its native library is not here. */
package com.ant.phone.xmedia.api.utils;

public class OtherUtils {
    public static boolean loadNativeLibrary() {
        return false;
    }
}
