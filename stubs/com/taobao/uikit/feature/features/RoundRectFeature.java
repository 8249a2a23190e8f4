// Stand-in for the UI kit's rounded-corner feature (outside SDK, not fetched): clips the host to
// a rounded rectangle; the stroke settings are kept.
package com.taobao.uikit.feature.features;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class RoundRectFeature extends AbsFeature<ImageView> {
    private float radiusX;
    private float radiusY;
    private boolean strokeEnable;
    private float strokeWidth;
    private int strokeColor;

    public void setRadiusX(float radiusX) {
        this.radiusX = radiusX;
    }

    public void setRadiusY(float radiusY) {
        this.radiusY = radiusY;
    }

    public void setStrokeEnable(boolean enable) {
        strokeEnable = enable;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    @Override
    public void setHost(ImageView host) {
        super.setHost(host);
        if (host != null) {
            host.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Math.max(radiusX, radiusY));
                }
            });
            host.setClipToOutline(true);
        }
    }
}
