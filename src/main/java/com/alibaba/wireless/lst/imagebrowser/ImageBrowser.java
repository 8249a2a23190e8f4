package com.alibaba.wireless.lst.imagebrowser;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the picture picker. The chosen paths come back to onActivityResult in the "image_list"
 * string list and, joined with commas, in Intent.EXTRA_TEXT.
 */
public class ImageBrowser {
    public static void show(Activity activity, int maxCount, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra(BrowserActivity.SELECTED_MAX_COUNT, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
