/* Stand-in for Agoo's vendor push channel (outside SDK, not fetched): no vendor channel here. */
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
