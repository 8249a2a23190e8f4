/*
 * Publishes an UpdateNotificationEvent on the default EasyRxBus. The event carries a copy of the
 * Map in args[2], and that map's "dsTemplateName" value as the template name.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.mmc.mmc_dx.event.UpdateNotificationEvent;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Map;

/**
 * 发送模板更新通知事件
 *
 */
public class DXTXUpdateNotificationEventHandler extends DXAbsEventHandler {
    public static final long DX_EVENT_TXUPDATENOTIFICATION = -8321827733889954038l;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        // args[0] and args[1] are never read, yet at least three arguments are required.
        if (args == null || args.length < 3) {
            return;
        }
        UpdateNotificationEvent notificationEvent = new UpdateNotificationEvent();
        notificationEvent.data = new JSONObject();
        // If args[2] is not a Map, the event is still published, with empty data and with
        // templateName not assigned here.
        if (args[2] instanceof Map) {
            notificationEvent.data.putAll((Map) args[2]);
            notificationEvent.templateName = notificationEvent.data.getString("dsTemplateName");
        }
        EasyRxBus.getDefault().publish(UpdateNotificationEvent.class, notificationEvent);
    }


}
