/*
 * Sends tracking events through LstTracker from a positional string list. Element 0 is the event
 * name, element 1 an optional control, element 2 an optional spm, and elements from index 3 onward
 * form key and value pairs added as properties. exposeEvent and clickEvent choose the event type,
 * and a null or empty list sends nothing.
 */
package com.alibaba.wireless.mmc.mmc_dx.utils;

import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.List;

/**
 * 打点上报工具类
 */
public class SpmUtil {
    private static final int EXPOSE_TYPE = 0;
    private static final int CLICK_TYPE = 1;

    private static void clickEvent(int clickType,List<String> list) {
        if ((list == null) || list.isEmpty()) {return;}
        LstTracker.EventTrackerBuilder trackerBuilder=null;
        if (clickType == EXPOSE_TYPE) {
            trackerBuilder = LstTracker.newExposeEvent(list.get(0));

        } else if (CLICK_TYPE == clickType) {
            trackerBuilder = LstTracker.newClickEvent(list.get(0));
        }
        if (trackerBuilder == null) {return;}

        int size = list.size();
        if (size > 1) {
            String control = list.get(1);
            if ((control!=null)&&!control.isEmpty()) {
                trackerBuilder.control(control);
            }
        }
        if (size > 2) {
            String spm = list.get(2);
            if ((spm!=null)&&!spm.isEmpty()) {
                trackerBuilder.spm(spm);
            }
        }

        // Pairs start at index 3; a trailing key without a value is ignored, as are pairs with a
        // null or empty value. For example, with size 6, only the pair at 3 and 4 is read and
        // element 5 is dropped.
        if (size > 3) {
            for (int i = 3; i < (size - 1); i = i + 2) {
                String value = list.get(i + 1);
                if ((value!=null)&&!value.isEmpty()){
                    trackerBuilder.property(list.get(i), value);
                }
            }
        }
        trackerBuilder.send();
    }

    public static void exposeEvent(List<String> list) {
        clickEvent(EXPOSE_TYPE,list);
    }

    public static void clickEvent(List<String> list) {
        clickEvent(CLICK_TYPE,list);
    }
}
