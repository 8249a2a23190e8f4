/*
 * Hands out process-unique page ids and forwards page appear, disappear and click events to
 * LstTracker. Ids come from one shared counter, and passing the same id to pageEnter and pageLeave
 * ties both events to one page object.
 */
package com.alibaba.wireless.ut;

import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Page ids for screens that track themselves: each id's enter/leave is one LstTracker page event.
 */
public class PageId {

    private static final PageId sInstance = new PageId();

    /**
     * Seeded with the clock when the class loads. incrementAndGet is atomic, so concurrent callers
     * get distinct, rising ids, e.g. seed 1000 yields 1001 then 1002.
     */
    private final AtomicLong mNextId = new AtomicLong(System.currentTimeMillis());

    public static PageId getInstance() {
        return sInstance;
    }

    public long newId() {
        return mNextId.incrementAndGet();
    }

    public void pageEnter(long pageId, String pageName, String spm) {
        LstTracker.pageEventFromObject(pageId).pageName(pageName).spmCnt(spm).appear();
    }

    public void pageLeave(long pageId, String pageName) {
        LstTracker.pageEventFromObject(pageId).pageName(pageName).disppear();
    }

    public void ctrlClick(long pageId, String pageName, String controlName, String spm) {
        LstTracker.newClickEvent(pageName).control(controlName).spm(spm).send();
    }
}
