/*
 * Header row data for a cart group: its activity, nested child rows of the same type, name, tip
 * level, status text, warehouse flag, error code and scene.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import java.util.List;

public class HeadActivity {

    public Activity activity;
    public List<HeadActivity> activityItems;
    public String groupName;
    public int tipLevel;
    public CharSequence status;
    public boolean aliWarehouse;
    public String errorCode;
    public String scene;
}
