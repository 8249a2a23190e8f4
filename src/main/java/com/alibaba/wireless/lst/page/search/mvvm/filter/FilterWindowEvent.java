/*
 * Bus message with an int code: DISMISS asks the filter window to close, DISMISSED reports that it
 * closed, and REQUESTING shows the loading dialog.
 */
package com.alibaba.wireless.lst.page.search.mvvm.filter;

public class FilterWindowEvent {
    public static final int FILTER_WINDOW_EVENT_DISMISS = 1;
    public static final int FILTER_WINDOW_EVENT_DISMISSED = 3;

    public static final int FILTER_WINDOW_EVENT_REQUESTING = 2;

    public int event = FILTER_WINDOW_EVENT_DISMISS;

    public FilterWindowEvent(int what) {
        this.event = what;
    }
}
