package com.alibaba.triver.kit.widget.action;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PriCenterNameAction extends com.alibaba.triver.kit.widget.action.PriAction {
    public void attatchPage(com.alibaba.triver.kit.api.Page p0) { }
}
