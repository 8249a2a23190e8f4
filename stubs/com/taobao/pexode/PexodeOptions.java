// Stand-in for Pexode's decode options (outside SDK, not fetched).
package com.taobao.pexode;

import android.graphics.Bitmap;

public class PexodeOptions {
    public static final Bitmap.Config CONFIG = Bitmap.Config.ARGB_8888;
}
