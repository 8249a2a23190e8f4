/*
 * Handles a DinamicX event that closes the current screen and then opens a URL. When the runtime
 * context is an Activity, it finishes that Activity with result code 1 and a "close" extra set to
 * true. It then passes the same event and arguments to the handler registered under another id.
 */
package com.alibaba.lst.components.eventhandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXCloseScanOpenUrlEventHandler extends DXAbsEventHandler {

    /**
     * Id under which this handler is registered for the event.
     */
    public static final long DX_EVENT_CLOSESCANOPENURL = -2764836081945943952L;

    @Override
    public void prepareBindEventWithArgs(Object[] carryData, DXRuntimeContext rootContext) {
        super.prepareBindEventWithArgs(carryData, rootContext);
    }


    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        Context context = runtimeContext.getContext();
        // A context that is not an Activity skips the close step, but the event is still
        // forwarded.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            Intent intent = new Intent();
            intent.putExtra("close", true);
            activity.setResult(1, intent);
            activity.finish();
        }

        // forward to the open-url event handler
        runtimeContext.getEventHandlerWithId(-8053491455135314494L).handleEvent(event, args, runtimeContext);
    }
}
