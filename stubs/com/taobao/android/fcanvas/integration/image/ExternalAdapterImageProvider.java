// Stand-in for the FCanvas 2D canvas engine (outside renderer, not fetched; HAND-WRITTEN, keep): the image source the app gives the canvas.
package com.taobao.android.fcanvas.integration.image;

public interface ExternalAdapterImageProvider {
}
