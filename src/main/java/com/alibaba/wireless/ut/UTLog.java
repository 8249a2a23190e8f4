/*
 * Sends click tracking events through LstTracker: the two short forms fill in the tracker's
 * current page name, and all three end in pageButtonClickExtWithPageName, which turns each
 * "key=value" argument into an event property before sending.
 */
package com.alibaba.wireless.ut;

import com.alibaba.wireless.lst.tracker.LstTracker;

/**
 * Click events; extra args are "key=value" strings.
 */
public class UTLog {

    public static void pageButtonClick(String controlName) {
        pageButtonClickExtWithPageName(LstTracker.get().currentPageName(), controlName);
    }

    public static void pageButtonClickExt(String controlName, String... args) {
        pageButtonClickExtWithPageName(LstTracker.get().currentPageName(), controlName, args);
    }

    public static void pageButtonClickExtWithPageName(String pageName, String controlName, String... args) {
        LstTracker.EventTrackerBuilder builder = LstTracker.newClickEvent(pageName).control(controlName);
        if (args != null) {
            for (String arg : args) {
                if (arg == null) {
                    continue;
                }
                int index = arg.indexOf('=');
                // Example: "=a" (index 0) and "abc" (index -1) are skipped, while "k=a=b" gives
                // property k with value "a=b".
                if (index > 0) {
                    builder.property(arg.substring(0, index), arg.substring(index + 1));
                }
            }
        }
        builder.send();
    }
}
