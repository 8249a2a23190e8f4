/*
 * Event reporting that loading a page failed, carrying that page number and the error.
 */
package com.alibaba.wireless.lst.page.search.result.events;

public class LoadErrorEvent {
    public int beginPage;
    public Throwable throwable;

    public LoadErrorEvent(int beginPage, Throwable throwable) {
        this.beginPage = beginPage;
        this.throwable = throwable;
    }
}
