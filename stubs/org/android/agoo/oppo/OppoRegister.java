/* Stand-in for Agoo's vendor push channel (outside SDK, not fetched): no vendor channel here. */
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
