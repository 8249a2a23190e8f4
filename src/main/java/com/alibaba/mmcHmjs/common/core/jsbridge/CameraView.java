/*
 * Registers an embedded web element of type "cameraView" whose native view is a new
 * CameraViewEmbeded for the given context.
 */
package com.alibaba.mmcHmjs.common.core.jsbridge;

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
