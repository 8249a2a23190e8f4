/*
 * Header entry for an activity. It holds status text and a tip level, and it nests further
 * HeadActivity items in activityItems.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import java.util.List;

public class HeadActivity {
    public Activity activity;
    public String scene;
    public String errorCode;
    /**
     * Typed as CharSequence, so it can hold styled text as well as a plain string.
     */
    public CharSequence status;

    public int tipLevel;
    public String groupName;
    public boolean aliWarehouse;
    public List<HeadActivity> activityItems;
}
