package com.alibaba.triver.fragment;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TaobaoShopHierarchyManager {
    public static com.alibaba.triver.fragment.TaobaoShopHierarchyManager getInstance() { return null; }
    public void setShopIsShow(boolean p0) { }
    public void setInShopIndex(boolean p0) { }
    public void changeSellerId(com.alibaba.ariver.app.api.App p0) { }
    public void changeCanPushQuickChat() { }
}
