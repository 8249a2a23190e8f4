package com.alibaba.wireless.lst.wc.jsbridge.windvane;

/**
 * "PopupWindow": open {url} shows a URL over the current page, as "View" does.
 */
public class PopupWinPlugin extends UrlViewPlugin {
}
