// Stand-in for the Pissarro photo picker SDK (outside SDK, not fetched): image load answer.
package com.taobao.android.pissarro.adaptive.image;

public interface ImageLoaderListener {
    void onSuccess(ImageResult result);

    void onFailure();
}
