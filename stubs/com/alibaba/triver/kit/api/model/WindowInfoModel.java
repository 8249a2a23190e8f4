package com.alibaba.triver.kit.api.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class WindowInfoModel {
    public java.lang.Object translucent;
    public java.lang.Object navigationBarForceEnable;
    public java.lang.String titleBarColor;
    public java.lang.Object backgroundImageResize;
    public java.lang.Object backgroundImageUrl;
    public java.lang.String defaultTitle;
    public java.lang.String navigationBarBackgroundBg;
    public java.lang.Object navigationBarTag;
    public java.lang.CharSequence navigationBarTitleBg;
    public java.lang.Object showNavigationBarLogo;
    public java.lang.Object showNavigationBarTitle;
    public java.lang.Object showNavigationBar;
    public java.lang.Object hideBackHome;
    public java.lang.Object hideHomeTitleArea;
    public java.lang.Object pullInterceptDistance;
    public java.lang.String navigationBarTextStyle;
}
