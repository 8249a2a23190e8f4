package com.alibaba.wireless.mmc.mmc_dx.action;

import android.app.Activity;
import android.content.Context;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * "dismiss" in templates: closes the screen (pop-up layer or page) that shows the template.
 */
public class DXDismissEventHandler extends DXAbsEventHandler {
    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        Context host = context == null ? null : context.getContext();
        if (host instanceof Activity && !((Activity) host).isFinishing()) {
            ((Activity) host).finish();
        }
    }
}
