/*
 * Supplies the buyer landing and enrollment URLs from the JSON stored under a key of the Orange
 * remote config group. On first use, get() creates the single instance; its constructor registers
 * an update listener for the group and then loads the current value once. Each getter falls back
 * to a built-in URL when no model was parsed or its field is empty.
 */
package com.alibaba.lst.business.buyer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

public class BuyerEnterConfig {

    private static final String KEY_NAME = "buyer_enter_config";
    private static final String GROUP_NAME = "lst_ui_config";

    /**
     * Created on the first get() call and kept for the life of the process.
     */
    private static BuyerEnterConfig sInstance = null;

    public static class BuyerEnterModel {
        public String landingUrl;
        public String enrollSignUrl;
    }

    private BuyerEnterModel mModel;

    private BuyerEnterConfig() {
        mModel = null;
        OrangeConfig.getInstance().registerListener(new String[]{GROUP_NAME},
                new OrangeConfigListenerV1() {
                    @Override
                    public void onConfigUpdate(String groupName, boolean isFromCache) {
                        // Updates for any other group are ignored.
                        if (GROUP_NAME.equals(groupName)) {
                            setConfigFromOrange();
                        }
                    }
                });
        setConfigFromOrange();
    }

    public static BuyerEnterConfig get() {
        if (sInstance == null) {
            sInstance = new BuyerEnterConfig();
        }
        return sInstance;
    }

    private void setConfigFromOrange() {
        String configInOrange = OrangeConfig.getInstance().getConfig(GROUP_NAME, KEY_NAME, null);
        try {
            // If parsing throws, the exception is reported with the raw text and the previously
            // parsed model stays in place.
            mModel =  JSON.parseObject(configInOrange, BuyerEnterModel.class);
        } catch (Exception e) {
            LstTracker.get().onException("JsonException", "buyer_enter: " + configInOrange);
        }
    }

    /**
     * A missing model or an empty field both lead to the built-in default.
     */
    public String getLandingUrl() {
        if (mModel != null && !TextUtils.isEmpty(mModel.landingUrl)) {
            return mModel.landingUrl;
        }else {
            return "https://shop.example/wap/buyer/landing.htm";
        }
    }

    public String getEnrollSignUrl() {
        if (mModel != null && !TextUtils.isEmpty(mModel.enrollSignUrl)) {
            return mModel.enrollSignUrl;
        }else {
            return "https://shop.example/wap/buyer/enrollSign.htm";
        }
    }
}
