// Stand-in for the Pissarro photo picker SDK (outside SDK, not fetched): a loaded image.
package com.taobao.android.pissarro.adaptive.image;

import android.graphics.drawable.BitmapDrawable;

public class ImageResult {
    private BitmapDrawable drawable;
    private String url;

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    public void setDrawable(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
