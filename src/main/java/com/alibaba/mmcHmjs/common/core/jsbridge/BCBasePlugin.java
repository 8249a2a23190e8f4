/*
 * WindVane bridge plugin that answers a single action, getShopInfo. It replies with the pick-up
 * station info from QueryPickUpStationTask, wrapped under a "data" key.
 */
package com.alibaba.mmcHmjs.common.core.jsbridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;
import com.alibaba.wireless.task.QueryPickUpStationTask;

public class BCBasePlugin extends BaseWvPlugin {

    private static final String METHOD_SHOP_INFO = "getShopInfo";


    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        switch (action) {
            case METHOD_SHOP_INFO:
                JSONObject data = QueryPickUpStationTask.get().getPickUpStationInfo();
                JSONObject result = new JSONObject();
                result.put("data", data);
                WindvaneUtil.successCallback(wvCallBackContext, result);
                return true;
            // Any other action returns false and sends no callback from this plugin.
            default:
                return false;
        }
    }
}
