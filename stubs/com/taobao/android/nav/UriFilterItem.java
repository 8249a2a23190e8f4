// Stand-in for the Taobao Nav SDK's URI rule (outside SDK, not fetched).
package com.taobao.android.nav;

import android.net.Uri;

public abstract class UriFilterItem {
    public abstract boolean schemeFilter(String scheme);

    public abstract boolean hostFilter(String host);

    public abstract boolean pathFilter(String path);

    public abstract boolean queryFilter(Uri uri);
}
