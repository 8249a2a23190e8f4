/* Stand-in for Agoo's vendor push channel (outside SDK, not fetched): no vendor channel here. */
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
