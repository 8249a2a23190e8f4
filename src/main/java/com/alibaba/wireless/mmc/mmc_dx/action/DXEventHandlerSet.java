/*
 * Merges a Map argument into the "data" object inside the template's runtime data, then asks the
 * whole template to re-render. To do that, it walks from the current widget node up to the root.
 * It then posts a pipeline schedule event, with that root as sender, on the context's control
 * event center.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.event.DXPipelineScheduleEvent;

import java.util.Map;

public class DXEventHandlerSet extends DXAbsEventHandler {
    public static final long DX_EVENT_SET = 526909383l;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        if (args == null || args.length < 1) {
            return;
        }
        try {

            if (args[0] instanceof Map) {
                Map<String, String> toSet = (Map) args[0];
                JSONObject data = runtimeContext.getData();
                // Without runtime data, or without its "data" object, nothing is changed and no
                // re-render is posted.
                if (data == null) {
                    return;
                }
                JSONObject dataCopy = data.getJSONObject("data");
                if (dataCopy == null) {
                    return;
                }
                // Each top-level key of args[0] overwrites the same key in "data", and keys not
                // named there are kept.
                dataCopy.putAll(toSet);

                // 从当前节点向上找到根节点，触发重新渲染
                DXPipelineScheduleEvent scheduleEvent = new DXPipelineScheduleEvent();
                DXWidgetNode root = runtimeContext.getWidgetNode();
                // The walk stops at the first node without a parent. With no widget node at all,
                // root stays null and the event is posted with a null sender.
                while (root != null && root.getParentWidget() != null) {
                    root = root.getParentWidget();
                }
                scheduleEvent.sender = root;
                runtimeContext.getDxControlEventCenter().postEvent(scheduleEvent);

            }
        } catch (Exception e) {
            // Any failure, including a missing event center, is only logged.
            Log.e("turbox", "failed action handle", e);
        }
    }
}
