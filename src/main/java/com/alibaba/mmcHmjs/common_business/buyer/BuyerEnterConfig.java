/*
 * Supplies two buyer landing-page URLs read as JSON from the Orange config group lst_ui_config
 * under key buyer_enter_config. The lazily created singleton parses the config once when it is
 * built, and again whenever Orange reports an update for that group. The getters fall back to
 * fixed default URLs when no model was parsed or a field is empty.
 */
package com.alibaba.mmcHmjs.common_business.buyer;

import androidx.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

public class BuyerEnterConfig {

    private static final String GROUP_NAME = "lst_ui_config";
    private static final String KEY_NAME = "buyer_enter_config";

    private BuyerEnterModel mModel = null;

    private static BuyerEnterConfig sInstance;

    private BuyerEnterConfig(){
        OrangeConfig.getInstance().registerListener(new String[]{GROUP_NAME}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String group, boolean isFromCache) {
                if (GROUP_NAME.equals(group)) {
                    setConfigFromOrange();
                }
            }
        });

        setConfigFromOrange();
    }

    public static BuyerEnterConfig get(){
        if (sInstance == null) {
            sInstance = new BuyerEnterConfig();
        }

        return sInstance;
    }

    private void setConfigFromOrange(){
        String config = OrangeConfig.getInstance().getConfig(GROUP_NAME, KEY_NAME, null);
        try {
            // If parsing throws, the assignment is skipped, so mModel keeps its previous value and
            // the raw config text is reported to the tracker.
            mModel = JSON.parseObject(config, BuyerEnterModel.class);
        }catch (Exception e){
            LstTracker.get().onException("JsonException", "buyer_enter: "+config);
        }
    }


    //需要对返回的数据判空
    public String getLandingUrl(){
        // A missing model or an empty field yields the built-in default, so this method never
        // returns null or an empty string.
        if (mModel == null || TextUtils.isEmpty(mModel.landingUrl)) {
            return "https://buyer.example/wap/buyer/landing.htm";
        } else {
            return mModel.landingUrl;
        }
    }

    //需要对返回的数据判空
    public String getEnrollSignUrl(){
        if (mModel == null || TextUtils.isEmpty(mModel.enrollSignUrl)) {
            return "https://buyer.example/wap/buyer/enrollSign.htm";
        } else {
            return mModel.enrollSignUrl;
        }
    }

    @Keep
    public static class BuyerEnterModel {
        public String landingUrl;   //轻版落地页
        public String enrollSignUrl;  //重版落地页
    }
}
