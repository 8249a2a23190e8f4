/*
 * Decides whether a navigation-bar menu item, identified by a selector string, may be shown, by
 * testing it against a list of regex rules from the Orange config group, with a copy read from the
 * app assets as the default. One lazily built shared instance holds that asset copy, which is read
 * once when it is built. Each rule hides the item when it hits, so any single hit hides it. A
 * parse or pattern failure is reported to the tracker, and the item is hidden.
 */
package com.alibaba.wireless.windvane;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.mocks.LocalMocker;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.orange.OrangeConfig;

import java.util.regex.Pattern;

public class NavMenuChecker {

    public static final String CONFIG_GROUP_NAME = "lst_ui_config";
    public static final String CONFIG_KEY = "navbar_menuItems_blackList";

    private String mLocalConfig;
    private static NavMenuChecker sInstance;

    public static NavMenuChecker get() {
        synchronized (NavMenuChecker.class) {
            if (sInstance == null) {
                sInstance = new NavMenuChecker();
            }
        }

        return sInstance;
    }

    private NavMenuChecker() {
        // The asset text is the default handed to Orange below, so it applies whenever no remote
        // value is available.
        mLocalConfig = LocalMocker.readFromAssets(CONFIG_KEY, AppUtil.getApplication());
    }

    public boolean checkShow(String selector) {
        String config = OrangeConfig.getInstance().getConfig(CONFIG_GROUP_NAME, CONFIG_KEY,
                mLocalConfig);
        // No rules at all means nothing is blocked.
        if (TextUtils.isEmpty(config)) {
            return true;
        }

        try {
            JSONArray array = JSON.parseArray(config);
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String regular = item.getString("regular");
                    boolean negation = item.getBooleanValue("negation");

                    boolean find = Pattern.compile(regular).matcher(selector).find();
                    // A rule hits on a match unless "negation" is set, which flips it. For
                    // example, {"regular":"share"} hides "share_btn", while the same rule with
                    // negation true hides every selector not containing "share".
                    if ((find && !negation) || (!find && negation)) {
                        return false;
                    }
                }
            }

            return true;
        } catch (Exception e) {
            LstTracker.newCustomEvent("lst_service_wv").control("NavMenuChecker_checkShow")
                    .property("stacktrace", Log.getStackTraceString(e)).send();
            // A failure hides the item rather than showing it.
            return false;
        }

    }
}
