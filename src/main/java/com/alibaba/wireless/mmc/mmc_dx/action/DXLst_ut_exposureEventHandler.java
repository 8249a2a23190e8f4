/*
 * Sends an exposure tracking event with the same argument layout as DXLst_ut_clickEventHandler,
 * but built with newExposeEvent. args[0] is the event name and args[1] is arg1, with optional
 * properties and tracking-context maps in args[2] and args[3]. Exceptions become a custom tracking
 * event carrying the stack trace.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import android.util.Log;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.mmc.mmc_dx.utils.TrackDataFormat;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Map;

public class DXLst_ut_exposureEventHandler extends DXAbsEventHandler {
    public static final long DX_EVENT_LST_UT_EXPOSURE = -3350878659816456828l;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        try {

            if (args == null || args.length < 2) {
                return;
            } else {
                // String.valueOf turns a null name or arg1 into the text "null" instead of
                // failing.
                String eventName = String.valueOf(args[0]);
                String eventArg1 = String.valueOf(args[1]);
                Map<String, String> property = null;
                // A missing or non-Map args[2] leaves property null, and likewise args[3] leaves
                // trackContext null; both are still passed to the builder.
                if (args.length > 2 && args[2] instanceof Map) {
                    Map<String, Object> propertyObj = (Map<String, Object>) args[2];
                    property = TrackDataFormat.buildPropertyMap(propertyObj);
                }
                Map<String, String> trackContext = null;
                if (args.length > 3 && args[3] instanceof Map) {
                    Map<String, Object> contextObj = (Map<String, Object>) args[3];
                    trackContext = TrackDataFormat.buildPropertyMap(contextObj);
                }

                LstTracker.newExposeEvent(eventName).arg1(eventArg1).context(trackContext).properties(property).send();
            }
        } catch (Exception e) {
            // The custom event's name is this class's name, and the stack trace is sent as a
            // property.
            LstTracker.newCustomEvent("DXLst_ut_exposureEventHandler")
                    .arg1("handleEvent")
                    .property("handle_exception", Log.getStackTraceString(e))
                    .send();
        }
    }
}
