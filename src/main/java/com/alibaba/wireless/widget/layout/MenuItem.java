/*
 * Plain data holder for a menu item, with public fields and a nested subItems list; notify
 * defaults to "none" and every other field to null or 0.
 */
package com.alibaba.wireless.widget.layout;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuItem {
    public String type;
    public String label;
    public String image;
    public String key;
    public ArrayList<MenuItem> subItems;
    public String controlName;
    public String actionId;
    public String actionUrl;
    public String notify = "none";
    public HashMap<String, String> extras;
    public int count;
}
