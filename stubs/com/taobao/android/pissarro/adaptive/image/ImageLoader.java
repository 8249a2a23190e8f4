// Stand-in for the Pissarro photo picker SDK (outside SDK, not fetched): the image loader the app provides.
package com.taobao.android.pissarro.adaptive.image;

import android.widget.ImageView;

public interface ImageLoader {
    void display(String url, ImageOptions options, ImageView imageView);

    void display(String url, ImageOptions options, ImageLoaderListener listener);
}
