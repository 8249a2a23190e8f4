/*
 * Static checks that decide whether recommendations load at all and whether the view is told when
 * they don't. Loading is off when the local preference is not "true" or when BCPrefetchManager
 * reports the deep-mix index page enabled. The view is called back while off unless the online
 * switch "recommend_no_callback_when_off" is enabled.
 */
package com.alibaba.lst.business.recommend;

import com.alibaba.lst.business.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.common.utils.SharedPreferenceUtil;
import com.alibaba.wireless.task.BCPrefetchManager;

class RecommendSwitch {
    public static boolean isRecommendSwitchOn() {
        // Case-insensitive comparison; a missing preference defaults to "true", so the switch is
        // on unless explicitly set otherwise.
        return "true".equalsIgnoreCase(SharedPreferenceUtil.getString(
                "sharepreferences_key_tinyui_file",
                "lst_global_recommend_switch",
                "true"));
    }

    public static boolean isRecommendSwitchOff() {
        boolean miixOff = BCPrefetchManager.get().isEnableBCDeepMixIndexPage();
        return !isRecommendSwitchOn() || miixOff;
    }

    public static boolean isRecommendNoCallbackWhenOff() {
        return OnlineSwitch.get().isEnable("recommend_no_callback_when_off");
    }

    public static boolean isRecommendCallbackWhenOff() {
        return !isRecommendNoCallbackWhenOff();
    }
}
