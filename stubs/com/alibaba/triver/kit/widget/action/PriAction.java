package com.alibaba.triver.kit.widget.action;

import com.alibaba.triver.kit.api.widget.Action;

/** Stand-in for the Triver host's private (app-owned) title bar action (outside host program, not fetched): told when the bar shows, hides or goes. */
public class PriAction extends Action {
    public void onShow() { }
    public void onHide() { }
    public void onDestroy() { }

    /** The page kind reported with title bar clicks; this stand-in reports none. */
    protected String getUTPageType(com.alibaba.triver.kit.api.Page page, com.alibaba.triver.kit.api.widget.action.IHomeAction homeAction) {
        return "";
    }
}
