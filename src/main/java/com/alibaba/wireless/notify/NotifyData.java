/*
 * Holds the three values a NotifyAction shows; with no setters, each value is fixed when the
 * object is constructed.
 */
package com.alibaba.wireless.notify;

/**
 * What a notification shows: icon, title and text.
 */
public class NotifyData {
    private int appResId;
    private String title;
    private String content;

    public NotifyData(int appResId, String title, String content) {
        this.appResId = appResId;
        this.title = title;
        this.content = content;
    }

    public int getAppResId() {
        return appResId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
