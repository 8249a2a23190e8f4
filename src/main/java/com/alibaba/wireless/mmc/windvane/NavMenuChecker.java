/*
 * Decides, from a remotely configured list of rules, whether the default navigation-bar menus may
 * be shown for a URL. The single shared instance is created lazily under a class lock and reads
 * the bundled asset fallback once, at construction. checkShow fetches the current config on every
 * call, so rule changes take effect without a restart.
 */
package com.alibaba.wireless.mmc.windvane;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.lst.business.mocks.LocalMocker;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.orange.OrangeConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NavMenuChecker {
    public static final String CONFIG_KEY = "navbar_menuItems_blackList";
    /**
     * Asset fallback, read once when the singleton is built; it is used only when remote config
     * has no value.
     */
    private String mLocalConfig = LocalMocker.readFromAssets(CONFIG_KEY, AppInfo.INSTANCE.application());
    public static final String CONFIG_GROUP_NAME = "lst_ui_config";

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
    }

    /**
     * Rules form a JSON array of {"regular","negation"}; a rule hides the menus when its pattern
     * is found anywhere in the URL and negation is false, or is not found and negation is true, so
     * {"regular":"/cart","negation":false} hides them for any URL containing "/cart".
     */
    public boolean checkShow(String url) {
        String configValue = OrangeConfig.getInstance().getConfig(CONFIG_GROUP_NAME, CONFIG_KEY, mLocalConfig);
        // Missing or empty config means the menus are shown.
        if (TextUtils.isEmpty(configValue)) {
            return true;
        } else {
            try {
                JSONArray requests = JSON.parseArray(configValue);
                if (requests != null) {
                    for (int i = 0; i < requests.size(); i++) {
                        JSONObject jsonObject = requests.getJSONObject(i);
                        String regular = jsonObject.getString("regular");
                        boolean negation = jsonObject.getBooleanValue("negation");
                        Pattern pattern = Pattern.compile(regular);
                        Matcher matcher = pattern.matcher(url);
                        boolean find = matcher.find();
                        if (find && !negation || !find && negation) {
                            return false;
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                LstTracker.newCustomEvent("lst_service_wv")
                        .control("NavMenuChecker_checkShow")
                        .property("stacktrace", Log.getStackTraceString(e))
                        .send();
                return false;
            }
        }
    }
}
