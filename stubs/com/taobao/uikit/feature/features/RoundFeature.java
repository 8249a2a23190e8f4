// Stand-in for the UI kit's round-image feature (outside SDK, not fetched): marks the image
// round by clipping the host to an oval outline.
package com.taobao.uikit.feature.features;

import android.graphics.Outline;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundFeature extends AbsFeature<ImageView> {
    @Override
    public void setHost(ImageView host) {
        super.setHost(host);
        if (host != null) {
            host.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            host.setClipToOutline(true);
        }
    }
}
