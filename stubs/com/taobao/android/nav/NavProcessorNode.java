// Stand-in for the Taobao Nav SDK's processor node (outside SDK, not fetched): a node claims an
// intent when its filter matches.
package com.taobao.android.nav;

import android.content.Intent;
import android.net.Uri;

public abstract class NavProcessorNode {
    private final NavProcessor processor;

    public NavProcessorNode(NavProcessor processor) {
        this.processor = processor;
    }

    public NavProcessor getProcessor() {
        return processor;
    }

    public abstract boolean filter(Intent intent, NavContext navContext);

    /** the URI with a missing scheme read as http */
    protected Uri getUriCompat(Uri uri) {
        if (uri != null && uri.getScheme() == null && uri.toString().startsWith("//")) {
            return Uri.parse("http:" + uri);
        }
        return uri;
    }
}
