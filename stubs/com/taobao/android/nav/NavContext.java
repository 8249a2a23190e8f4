// Stand-in for the Taobao Nav SDK's navigation context (outside SDK, not fetched): the context a
// navigation starts from.
package com.taobao.android.nav;

import android.content.Context;

public class NavContext {
    private final Context context;

    public NavContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
