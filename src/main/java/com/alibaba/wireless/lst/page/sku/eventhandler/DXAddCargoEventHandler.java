/*
 * DinamicX event handler that turns a template add-to-cart action into an AddCargoEvent published
 * on the hosting activity's EasyRxBus.
 */
package com.alibaba.wireless.lst.page.sku.eventhandler;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.sku.event.AddCargoEvent;
import com.alibaba.wireless.lst.turbox.core.common.utils.ViewUtils;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXAddCargoEventHandler extends DXAbsEventHandler {


    public static final long DX_EVENT_ADDCARGO = 1154643769454939421L;


    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {
        // A non-null first argument is required, and it must be a JSONObject. Its values, not its
        // keys, become the offers, so {"11":{"offerId":11,"quantity":2}} yields one offer map.
        if (args == null || args.length < 1 || args[0] == null) {
            return;
        }

        Activity activity = ViewUtils.getActivityOrNull(dxRuntimeContext.getRootView());
        // Without a resolvable activity the event is dropped silently.
        if (activity != null) {
            EasyRxBus.with(activity).publish(AddCargoEvent.class, new AddCargoEvent(((JSONObject)args[0]).values()));
        }
    }
}
