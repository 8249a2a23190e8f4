// Stand-in for DinamicX's start entry (outside renderer, not fetched): keeps the app context and
// puts the given widgets, handlers and functions into the global registry.
package com.taobao.android.dinamicx;

import android.content.Context;

public class AliDinamicX {
    public static void init(Context context, DXGlobalInitConfig.Builder builder, boolean debug) {
        DinamicXEngine.initialize(context, builder == null ? null : builder.build());
    }
}
