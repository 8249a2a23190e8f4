package com.alibaba.triver.triver_shop;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.weex.TBWXSDKEngine;
import com.taobao.weex.WXEnvironment;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareBusinessListener;
import com.ut.share.business.ShareContent;
import com.ut.share.business.ShareTargetType;

import java.util.Map;

/**
 * 分享帮助类
 *
 */

public class ShopShareUtils {

    /**
     * Builds weex-template share content. An empty image is replaced with a default image.
     */
    public static void doShareFromPubs(Context context, String originFrom, String shareContent, String desc, String image, String url) {
        ShareContent shareContentModel = new ShareContent();
        shareContentModel.title = shareContent;
        shareContentModel.imageUrl = image;
        shareContentModel.url = url;
        shareContentModel.businessId = originFrom;
        shareContentModel.templateId = "weex";
        shareContentModel.description = desc;
        if (TextUtils.isEmpty(shareContentModel.imageUrl)) {
            shareContentModel.imageUrl = "https://gw.alicdn.com/tfs/TB1qK6gbNnaK1RjSZFtXXbC2VXa-580-362.png";
        }
        doShare(context, shareContentModel, "originFrom");
    }

    /**
     * The context must be an Activity, or the cast below throws ClassCastException.
     */
    private static void doShare(Context context, ShareContent shareContentModel, String originFrom) {
        // The weex template needs the JS framework ready before sharing. This blocks the calling
        // thread, polling every 100 ms with no upper bound.
        if (TextUtils.equals("weex", shareContentModel.templateId) && !WXEnvironment.JsFrameworkInit) {
            TBWXSDKEngine.initSDKEngine();
            while (!WXEnvironment.JsFrameworkInit) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Both listener callbacks do nothing, so the share result is not reported back.
        ShareBusiness.share((Activity) context, shareContentModel, new ShareBusinessListener() {


            @Override
            public void onShare(ShareContent shareContent, ShareTargetType shareTargetType) {

            }

            @Override
            public void onFinished(Map<String, String> map) {

            }
        });
    }

}
