// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): the fragment hosting an app (v2).
package com.taobao.pha.core.v2.controller;

import android.net.Uri;

public interface IFragmentHost {
    boolean isFragment();

    long getNavStartTime();

    int getStatusBarHeight();

    int getNotchHeight();

    boolean downgrade(Uri downgradeURL, Boolean exit);

    boolean back();

    boolean isImmersiveStatus();

    boolean isNavigationBarHidden();

    boolean isTrustedUrl(String url);
}
