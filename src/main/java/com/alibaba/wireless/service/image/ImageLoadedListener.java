/*
 * Callback passed to ImageService.bindImage that receives a Bitmap.
 */
package com.alibaba.wireless.service.image;

import android.graphics.Bitmap;

public interface ImageLoadedListener {
    void updateParentBackground(Bitmap bitmap);
}
