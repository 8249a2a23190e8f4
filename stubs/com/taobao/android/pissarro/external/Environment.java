// Stand-in for the Pissarro photo picker SDK (outside SDK, not fetched): the app-given image loader.
package com.taobao.android.pissarro.external;

import com.taobao.android.pissarro.adaptive.image.ImageLoader;

public class Environment {
    private static final Environment INSTANCE = new Environment();
    private ImageLoader imageLoader;

    public static Environment instance() {
        return INSTANCE;
    }

    public void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
