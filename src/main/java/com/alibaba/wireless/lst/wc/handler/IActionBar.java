package com.alibaba.wireless.lst.wc.handler;

import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import java.util.List;

/**
 * The native title bar a web page drives (NativeHeader/AliNavBar plugins, URL title params).
 */
public interface IActionBar {

    /** One menu button: a URL to open, else a JS action id posted to the page, else the listener. */
    class NativeMenuInfo {
        public String title;
        public String iconUrl;
        public String actionJs;
        public String actionUrl;
        public View.OnClickListener onClickListener;
    }

    void setActionBarStyle(String style);

    void setActionBarTitle(String title);

    void setActionBarTextColor(int color);

    void setActionBarIcon(String icon);

    void setActionBarRightMenus(String menus, IWVWebView webView);

    String getActionBarRightMenus();

    void setActionBarMenus(List<NativeMenuInfo> menus, IWVWebView webView);

    void setActionBarExtMenus(List<NativeMenuInfo> menus, IWVWebView webView);

    void setActionBarBackground(int color);

    void setActionBarBackground(String url);

    void clearActionBarMenus();

    void clearActionBarExtMenus();

    void showActionBar();

    void hideActionBar();
}
