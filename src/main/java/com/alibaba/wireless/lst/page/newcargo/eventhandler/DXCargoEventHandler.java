/*
 * Turns DinamicX cargo events into CargoDxEvent messages on the default EasyRxBus. The first
 * argument becomes the cargo id string and the remaining arguments become the payload. The message
 * also carries the runtime context, its Android context, and the typed event when it is a number
 * change.
 */
package com.alibaba.wireless.lst.page.newcargo.eventhandler;

import com.alibaba.lst.components.common.NewNumChangeEvent;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Arrays;

public class DXCargoEventHandler extends DXAbsEventHandler {

    @Override
    public void prepareBindEventWithArgs(Object[] args, final DXRuntimeContext dxRuntimeContext) {
        super.prepareBindEventWithArgs(args, dxRuntimeContext);
    }

    @Override
    public void handleEvent(final DXEvent event, Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args != null && args.length >= 1 && args[0] != null) {
            String cargoId = String.valueOf(args[0]);
            Object data = null;
            // One extra argument is passed as is, while several become a list view of the args
            // after the id, e.g. (id, a, b) gives [a, b].
            if (args.length == 2) {
                data = args[1];
            } else if (args.length > 2) {
                data = Arrays.asList(args).subList(1, args.length);
            }

            // With no extra argument a placeholder Object is used, so the payload is never null.
            if (data == null) {
                data = new Object();
            }

            EasyRxBus.getDefault().publish(CargoDxEvent.class, new CargoDxEvent(cargoId,
                    dxRuntimeContext.getContext(),
                    data, dxRuntimeContext,
                    event instanceof NewNumChangeEvent ? (NewNumChangeEvent) event : new Object()));
        }
    }

    public static final long DX_EVENT_CARGO_EVENT = -6582381871465660949L;
}
