/*
 * WindVane JS bridge plugin that answers the getSwitch action with the stored global recommend
 * switch. It reads key lst_global_recommend_switch from the tinyui preference file, with "true" as
 * the default, and returns the value as switchOpen.
 */
package com.alibaba.lst.business.plugin;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.common.utils.SharedPreferenceUtil;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

public class LstGlobalRecommendSwitch extends BaseWvPlugin {

    private static final String SHAREPREFERENCES_KEY_TINYUI_FILE = "sharepreferences_key_tinyui_file";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callBackContext) {
        // mContext is a field inherited from BaseWvPlugin and is set again on every call.
        mContext = getContext(callBackContext);

        // A missing callback or context fails the call; an error is sent only when there is a
        // callback to send it to.
        if (callBackContext == null || mContext == null) {
            if (callBackContext != null) {
                callBackContext.error();
            }
            return false;
        } else if (TextUtils.equals(action, "getSwitch")) {
            try {
                String switchOpen = SharedPreferenceUtil.getString(SHAREPREFERENCES_KEY_TINYUI_FILE,
                        "lst_global_recommend_switch", "true");
                JSONObject result = new JSONObject();
                // The value is passed on as stored text, e.g. "true", not as a boolean.
                result.put("switchOpen", switchOpen);
                WindvaneUtil.success(callBackContext, result);
                return true;
            } catch (Throwable e) {
                callBackContext.error();
            }
        }

        // Other actions, and getSwitch after an exception, return false.
        return false;
    }
}
