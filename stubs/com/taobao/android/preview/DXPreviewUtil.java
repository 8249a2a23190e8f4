// Stand-in for DinamicX's template preview tool (outside renderer, not fetched): no template is
// drawn; the preview URL is kept.
package com.taobao.android.preview;

import android.app.Activity;

public class DXPreviewUtil {
    private static String lastPreviewUrl;

    public static void showPreview(Activity activity, String url) {
        lastPreviewUrl = url;
    }

    public static String getLastPreviewUrl() {
        return lastPreviewUrl;
    }
}
