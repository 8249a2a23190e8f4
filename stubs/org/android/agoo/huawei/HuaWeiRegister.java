/* Stand-in for Agoo's vendor push channel (outside SDK, not fetched): no vendor channel here. */
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static void registerBundle(Context context, boolean bundle) {
    }
}
