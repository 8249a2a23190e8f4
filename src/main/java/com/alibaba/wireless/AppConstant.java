/*
 * Holds app-wide string keys. It also resolves the home page URL and page name from the online
 * switch, falling back to built-in defaults when the switch value is empty.
 */
package com.alibaba.wireless;

import android.text.TextUtils;

import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.router.Router;

public class AppConstant {
    public static final String APP_NAME = "lstretailer_android";
    /**
     * Regex for query parameters: group 1 is '?' or a run of '&', group 2 is the key up to the
     * first '=', and group 3 is the value up to the next '&'. On "?a=1&b=2" it matches "?a=1" and
     * then "&b=2".
     */
    public static final String PARA_COMPILE = "(\\?|&+)(.+?)=([^&]*)"; // url 正则表达

    public static final String EVENT_MSG_BADGE = "msg_badge";
    public static final String ACTION_BAROCDE_DECOCE = "action_barcode_decode";
    public static final String BARCODE_RESULT = "barcode_result";
    /**
     * Holds the same action string as ACTION_BAROCDE_DECOCE.
     */
    public static final String SCAN_EXPRESS_CODE = "action_barcode_decode";

    public static final String MODULE_DETAIL = "Detail";
    public static final String MODULE_MESSAGE = "IM";
    public static final String WV_ACTION = "com.alibaba.mmc.hmjs.action.windvane";
    public static final String HOMEPAGE_ACTION = "com.alibaba.mmc.hmjs.action.homepage";
    public static final String WV_URL = "URL";
    private static final String FRONT_PAGE_URL = "https://m.8.1688.com/rbx-home/home.html?wh_weex=true&__existtitle__=true&preFetchEnabled=true&preInitInstance=rax&preDownload=true";

    public static String getHomeURLByOrange() {
        // An empty or missing switch value falls back to FRONT_PAGE_URL.
        String url = OnlineSwitch.check("HomeContentPageURL_V7").getValue();
        if (TextUtils.isEmpty(url)) {
            url = FRONT_PAGE_URL;
        }

        // The router's filters have the last say, so the returned URL may differ from both the
        // switch value and the default.
        url = Router.getInstance().getFilters().check(url);
        return url;
    }

    private static final String HOME_PAGE_NAME = "Page_LST_HOME";

    public static String getHomePageName() {
        // Same fallback as the URL: an empty switch value gives HOME_PAGE_NAME.
        String pageName = OnlineSwitch.check("HomePageName").getValue();
        if (TextUtils.isEmpty(pageName)) {
            pageName = HOME_PAGE_NAME;
        }
        return pageName;
    }

    /**
     * Tiny
     */
    public static final String TINY_EVENT_NEWEST_CHANGE = "LSTNewestChangeNotification";
    public static final String TINY_EVENT_CONVERSATION_CHANGE = "LSTIMConversationChangeNotification";
}
