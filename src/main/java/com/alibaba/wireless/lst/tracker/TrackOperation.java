package com.alibaba.wireless.lst.tracker;

/**
 * One entry of LstTracker's recent operation history.
 */
class TrackOperation {

    /**
     * "NAME pageName(pageId)@time", e.g. "OPERATION_PAGE_APPEAR Page_Home(Long12)@1700000000000".
     */
    static String makeTrackOperationString(String name, LstTracker.PageEventTracker tracker) {
        StringBuilder sb = new StringBuilder(String.valueOf(name));
        if (tracker != null) {
            sb.append(' ').append(tracker.pageName).append('(').append(tracker.pageId).append(')');
        }
        return sb.append('@').append(System.currentTimeMillis()).toString();
    }
}
