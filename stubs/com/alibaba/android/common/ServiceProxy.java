/* Stand-in for the common service proxy type (outside SDK, not fetched): the app's context and named services. */
package com.alibaba.android.common;

import android.content.Context;

public interface ServiceProxy {
    Context getApplicationContext();

    Object getService(String name);
}
