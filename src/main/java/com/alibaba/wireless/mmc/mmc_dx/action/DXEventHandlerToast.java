/*
 * Shows a short toast with the text form of the first argument, using the template's Context.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.wireless.mmc.mmc_dx.utils.Toasts;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXEventHandlerToast extends DXAbsEventHandler {
    public static final long DX_EVENT_LST_TOAST = 4449171802169051878l;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        if (args == null || args.length == 0 || args[0] == null) {
            return;
        }

        // String.valueOf accepts non-string values, so 42 is shown as "42". An empty string shows
        // nothing.
        String text = String.valueOf(args[0]);
        if (TextUtils.isEmpty(text)) {
            return;
        }

        Toasts.makeText(context.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
