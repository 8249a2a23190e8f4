// Stand-in for Taobao's recommendation-privacy WindVane plugin (outside SDK, not fetched): it is
// registered under its name so pages find it, and it handles no action, so each call goes unanswered.
package com.taobao.tao.recommendation;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class TBRecommendPrivacy extends WVApiPlugin {
    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
