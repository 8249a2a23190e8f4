// Stand-in for the UC web core's embedded native view (outside SDK, not fetched).
package com.uc.webview.export.extension;

import android.graphics.Bitmap;
import android.view.View;

public interface IEmbedView {
    View getView();

    Bitmap getSnapShot();
}
