/*
 * Handles a DinamicX event by publishing an empty DetailCouponApplyEvent on the event bus scoped
 * to the activity that hosts the rendered view. It does nothing when there are no arguments, when
 * no activity can be found, or when the first argument is not a Map; the map's contents are not
 * read.
 */
package com.alibaba.wireless.lst.page.detail.events;

import android.app.Activity;

import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.turbox.core.common.utils.ViewUtils;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Map;

public class DXDetailCouponApplyEventHandler extends DXAbsEventHandler {
    public static final long DX_EVENT_LST_DETAIL_COUPON_APPLY = 8560998549818447028L;

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext context) {
        if (args == null || args.length < 1) {
            return;
        }
        Activity activity = ViewUtils.getActivityOrNull(context.getRootView());
        if (activity == null) {
            return;
        }
        if (args[0] instanceof Map){
            EasyRxBus.with(activity).publish(DetailCouponApplyEvent.class, new DetailCouponApplyEvent());
        }
    }
}
