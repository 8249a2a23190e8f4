/*
 * Republishes a template event on EasyRxBus twice. The first channel is scoped to the hosting
 * view's Context by appending that Context's hashCode to the name in args[0]. The second is the
 * plain args[0] channel.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import com.alibaba.wireless.easybus.EasyRxBus;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Arrays;

public class DXEventHandlerEvent extends DXAbsEventHandler {
    public static final long DX_EVENT_EVENT = 17468903157255l;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        if (args == null || args.length == 0) {
            return;
        }

        // With exactly two args, the payload is args[1] itself. With more, it is the list view of
        // args[1..end], so [n, a, b] publishes [a, b]. A single argument publishes nothing.
        if (args.length == 2) {
            EasyRxBus.with(args[0] + "" + context.getNativeView().getContext().hashCode()).publish(Object.class, args[1]);
            EasyRxBus.with(args[0]).publish(Object.class, args[1]);
        } else if (args.length > 2) {
            EasyRxBus.with(args[0] + "" + context.getNativeView().getContext().hashCode()).publish(Object.class, Arrays.asList(args).subList(1, args.length));
            EasyRxBus.with(args[0]).publish(Object.class, Arrays.asList(args).subList(1, args.length));
        }
    }
}
