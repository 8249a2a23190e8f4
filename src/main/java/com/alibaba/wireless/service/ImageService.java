/*
 * Service contract for putting image urls into ImageViews, with an optional placeholder resource,
 * target size or Bitmap callback. It also covers fetching image data as bytes or a Bitmap by
 * return value or through a listener, rewriting an image url against size limits and a view, and
 * choosing the loading strategy.
 */
package com.alibaba.wireless.service;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alibaba.wireless.core.Service;
import com.alibaba.wireless.service.image.ImageConfig;
import com.alibaba.wireless.service.image.ImageDataListener;
import com.alibaba.wireless.service.image.ImageLoadedListener;

public interface ImageService extends Service {
    void bindImage(ImageView view, String url);

    void bindImage(ImageView view, String url, int defaultResId, int width, int height);

    void bindImage(ImageView view, String url, int width, int height);

    /**
     * The listener receives the loaded Bitmap through updateParentBackground.
     */
    void bindImage(ImageView view, String url, int width, int height, ImageLoadedListener listener);

    byte[] syncDownloadImageData(String url);

    Bitmap syncDownloadBitmap(String url);

    void asynDownloadImageData(String url);

    void asynDownloadImageData(String url, ImageDataListener listener);

    String optimizeUrl(String srcImgUrl, int imgMaxSize, int maxSideSize, ImageView imageView);

    void setStrategyMode(int mode);

    /**
     * setStragegyConfig and getStrategyConfig exchange an ImageConfig, while setStrategyMode takes
     * a plain int mode.
     */
    void setStragegyConfig(ImageConfig config);

    ImageConfig getStrategyConfig();
}
