/* Stand-in for the video SDK's render surface (outside SDK, not fetched; no video decoding here): an empty TextureView. */
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.view.TextureView;

public class TextureRenderView extends TextureView {
    public TextureRenderView(Context context) {
        super(context);
    }
}
