/* Stand-in for Orange remote config globals (outside SDK, not fetched): the context given to init. */
package com.taobao.orange;

import android.content.Context;

public class GlobalOrange {
    public static volatile Context context;
}
