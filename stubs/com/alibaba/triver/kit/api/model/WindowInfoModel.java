package com.alibaba.triver.kit.api.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class WindowInfoModel {
    public boolean translucent;
    public boolean navigationBarForceEnable;
    public java.lang.String titleBarColor;
    public java.lang.String backgroundImageResize;
    public java.lang.String backgroundImageUrl;
    public java.lang.String defaultTitle;
    public java.lang.String navigationBarBackgroundBg;
    public java.lang.String navigationBarTag;
    public java.lang.String navigationBarTitleBg;
    public java.lang.Boolean showNavigationBarLogo;
    public boolean showNavigationBarTitle;
    public boolean showNavigationBar;
    public boolean hideBackHome;
    public boolean hideHomeTitleArea;
    public java.lang.Object pullInterceptDistance;
    public java.lang.String navigationBarTextStyle;
}
