/*
 * A DinamicX event carrying a JSON payload, which DXEventHandlerTSEvent passes on to the bound
 * script function.
 */
package com.alibaba.wireless.lst.tinyui.dinamic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class CommonEvent extends DXEvent {

    public JSONObject data;


    public CommonEvent(long eventId) {
        super(eventId);
    }
}
