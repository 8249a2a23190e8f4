// Stand-in for the Taobao image-strategy SDK's init (outside SDK, not fetched): keeps the app's strategy support.
package com.taobao.tao.image;

import android.app.Application;

public class ImageInitBusinss {
    private static ImageInitBusinss instance;
    private final IImageStrategySupport support;

    private ImageInitBusinss(IImageStrategySupport support) {
        this.support = support;
    }

    public static synchronized ImageInitBusinss newInstance(Application application, IImageStrategySupport support) {
        instance = new ImageInitBusinss(support);
        return instance;
    }

    public static ImageInitBusinss getInstance() {
        return instance;
    }

    public IImageStrategySupport getStrategySupport() {
        return support;
    }

    /** No remote strategy configs in this build: nothing to re-read. */
    public void notifyConfigsChange() {
    }
}
