/*
 * Sends a list-item exposure tracking event built from the event name, arg1, object type and
 * object ids, plus an optional extras map and tracking-context map. The item's position is folded
 * into the "objs" property as objs.section.index. It reads this from the reserved "__section__"
 * and "__index__" keys of the extras, each defaulting to "1". Any exception is reported as a
 * custom tracking event carrying the stack trace, rather than being thrown.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import android.util.Log;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.mmc.mmc_dx.utils.TrackDataFormat;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.HashMap;
import java.util.Map;

public class DXEventHandlerListExpose extends DXAbsEventHandler {

    public static final long DX_EVENT_LST_LIST_EXPOSURE = -3756822370948931239l;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        try {

            if (args == null || args.length < 4) {
                return;
            } else {
                // String.valueOf turns a null argument into the text "null" instead of failing.
                String eventName = String.valueOf(args[0]);
                String eventArg1 = String.valueOf(args[1]);
                String objType = String.valueOf(args[2]);
                String objs = String.valueOf(args[3]);
                String index = "1";
                String section = "1";
                Map<String, Object> extras = null;
                // args[4] is optional. A non-Map value there is ignored, and extras stays null
                // with both position parts at "1".
                if (args.length > 4 && args[4] instanceof Map) {
                    extras = (Map) args[4];
                    if (extras.containsKey("__index__")) {
                        index = String.valueOf(extras.get("__index__"));
                    }
                    if (extras.containsKey("__section__")) {
                        section = String.valueOf(extras.get("__section__"));
                    }
                }

                Map<String, String> trackContext = null;
                // args[5], when it is a Map, becomes the event's tracking context after conversion
                // by TrackDataFormat.
                if (args.length > 5 && args[5] instanceof Map) {
                    Map<String, Object> contextObj = (Map) args[5];
                    trackContext = TrackDataFormat.buildPropertyMap(contextObj);
                }

                Map<String, String> property = new HashMap<>();
                property.put("obj_type", objType);
                // For example, objs "101" with section 2 and index 5 gives "101.2.5", and without
                // extras it gives "101.1.1".
                property.put("objs", objs + "." + section + "." + index);
                Map<String, String> objExtras = TrackDataFormat.buildPropertyMap(extras);
                // The converted extras are added last, so a returned key equal to "obj_type" or
                // "objs" replaces the value set above.
                property.putAll(objExtras);

                LstTracker.newExposeEvent(eventName).arg1(eventArg1).context(trackContext).properties(property).send();
            }
        } catch (Exception e) {
            // Errors go to a custom event whose name is this class's name, instead of to the log.
            LstTracker.newCustomEvent("DXEventHandlerListExpose")
                    .arg1("handleEvent")
                    .property("handle_exception", Log.getStackTraceString(e))
                    .send();
        }
    }
}
