package com.alibaba.triver.kit.widget;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TRiverTitleView implements com.alibaba.triver.kit.api.widget.ITitleView {
    public TRiverTitleView() {
    }
    public TRiverTitleView(android.content.Context p0) {
    }
    public void clearLeftActions() { }
    public void clearBottomAction() { }
    public void clearCenterActions() { }
    public void clearRightActions() { }
    public android.view.ViewGroup getParent() { return null; }
    public void addLeftAction(com.alibaba.triver.kit.widget.action.PriBackAction p0) { }
    public java.lang.Object getActions() { return null; }
    public void attachPage(com.alibaba.triver.kit.api.Page p0) { }
    public void addLeftAction(com.alibaba.triver.kit.widget.action.PriHomeAction p0) { }
    public com.alibaba.triver.kit.api.widget.action.IMenuAction getAction(java.lang.Class p0) { return null; }
    public void addRightAction(com.alibaba.triver.kit.api.widget.Action p0) { }
    public void addRightAction(com.alibaba.triver.kit.widget.action.PriFavorAction p0) { }
    public void addCenterAction(com.alibaba.triver.kit.widget.action.PriCenterNameAction p0, int p1) { }
    public java.lang.Object setOnCloseClickListener(java.lang.Object p0) { return null; }
    public java.lang.Object setOnBackClickListener(java.lang.Object p0) { return null; }
    public android.content.Context getContext() { return null; }
    public void setStyle(java.lang.String p0) { }
    public void setStyle(java.lang.Object p0) { }
    public void setTag(java.lang.Object p0) { }
    public void addRightAction(com.alibaba.triver.kit.widget.action.PriRightTextAction p0) { }
    public void setTitleBarBgDrawable(android.graphics.drawable.Drawable p0) { }
    public int getBarHeight() { return 0; }
    public void setTitle(java.lang.String p0) { }
    public android.graphics.drawable.Drawable getContentBgDrawable() { return null; }
    public void setLogo(java.lang.String p0) { }
    public void setLogo(android.graphics.drawable.Drawable p0) { }
    public void onShow() { }
    public void setTitleBarAlpha(int p0) { }
    public void setBackgroundColor(int p0) { }
    public void setBackgroundResource(int p0) { }
    public android.graphics.drawable.ColorDrawable getBackground() { return null; }
    public void removeAction(com.alibaba.triver.kit.api.widget.Action p0) { }
    public void addLeftAction(com.alibaba.triver.kit.widget.action.PriBackToHomeAction p0) { }
    public void onHide() { }
    public void onDestroy() { }
    public void hideTitleBar(java.lang.Object p0) { }
    public com.alibaba.triver.kit.widget.TRiverTitleView findViewById(int p0) { return null; }
}
