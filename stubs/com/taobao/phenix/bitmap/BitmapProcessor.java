// Stand-in for Phenix's bitmap post-processor (outside SDK, not fetched).
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    String getId();

    Bitmap process(String url, BitmapSupplier supplier, Bitmap bitmap);

    interface BitmapSupplier {
        Bitmap get(int width, int height, Bitmap.Config config);
    }
}
