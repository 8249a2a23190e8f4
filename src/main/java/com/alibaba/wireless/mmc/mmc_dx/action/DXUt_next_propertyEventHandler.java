/*
 * Sets next-page tracking properties from a Map argument. Each entry with a non-null key and value
 * is handed to LstTracker as a pair of strings.
 */
package com.alibaba.wireless.mmc.mmc_dx.action;

import android.util.Log;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Map;

/**
 * 设置下一个页面的UT属性
 *
 */
public class DXUt_next_propertyEventHandler extends DXAbsEventHandler {
    public static final long DX_EVENT_UT_NEXT_PROPERTY = -6726683075517188613l;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext renderContext) {
        if (args == null || args.length < 1) {
            return;
        }

        try {
            // A non-Map first argument is ignored without logging.
            if (args[0] instanceof Map) {
                Map<String, Object> toSet = (Map) args[0];
                if (toSet != null) {
                    // Entries are passed one at a time in the map's iteration order. Keys that
                    // differ only in type, such as 1 and "1", both reach the tracker as "1".
                    for (Map.Entry<?, ?> entry : toSet.entrySet()) {

                        if (entry == null
                                || entry.getKey() == null
                                || entry.getValue() == null) {
                            continue;
                        }

                        String key = entry.getKey().toString();
                        String value = entry.getValue().toString();

                        LstTracker.get().nextPageProperty(key, value);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure from the iteration or the tracker is only logged, and entries after it
            // are not passed.
            Log.e("turbox", "failed action handle", e);
        }
    }
}
