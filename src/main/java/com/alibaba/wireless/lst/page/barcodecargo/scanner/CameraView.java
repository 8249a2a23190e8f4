/*
 * Registers a WindVane embedded view of type "cameraView" whose content is a new CameraViewEmbeded
 * built from the supplied context.
 */
package com.alibaba.wireless.lst.page.barcodecargo.scanner;

import android.content.Context;
import android.taobao.windvane.embed.BaseEmbedView;
import android.view.View;

public class CameraView extends BaseEmbedView {
    @Override
    protected String getViewType() {
        return "cameraView";
    }

    @Override
    protected View generateView(Context context) {
        return new CameraViewEmbeded(context);
    }


}
