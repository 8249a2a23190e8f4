/*
 * bind does nothing and ExposeViewTrackerBinder declares no members.
 */
package com.alibaba.lst.wireless.viewtracker.utils;

public class ViewTrackerBinder {

    public void bind() {
    }

    public static class ExposeViewTrackerBinder {

    }


}
