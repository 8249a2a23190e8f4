/*
 * Builds a ShareContent from plain strings and passes it to ShareBusiness using the weex template.
 * Because of that template, doShare may first start the weex SDK and block until its JS framework
 * reports ready. If the wait runs out or the thread is interrupted, nothing is shared. The share
 * listener ignores both callbacks, so callers get no result back.
 */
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
     * Upper bound on the wait: 5000 ms allows about 50 polls at 100 ms each.
     */
    private static final long JS_FRAMEWORK_INIT_TIMEOUT_MS = 5000;

    public static void doShareFromPubs(Context context, String originFrom, String shareContent, String desc, String image, String url) {
        ShareContent shareContentModel = new ShareContent();
        shareContentModel.title = shareContent;
        shareContentModel.imageUrl = image;
        shareContentModel.url = url;
        shareContentModel.businessId = originFrom;
        shareContentModel.templateId = "weex";
        shareContentModel.description = desc;
        // A null or empty image falls back to a fixed default image.
        if (TextUtils.isEmpty(shareContentModel.imageUrl)) {
            shareContentModel.imageUrl = "https://gw.alicdn.com/tfs/TB1qK6gbNnaK1RjSZFtXXbC2VXa-580-362.png";
        }
        doShare(context, shareContentModel, "originFrom");
    }

    private static void doShare(Context context, ShareContent shareContentModel, String originFrom) {
        // The weex template needs the JS framework ready before sharing. This blocks the calling
        // thread, polling every 100 ms up to JS_FRAMEWORK_INIT_TIMEOUT_MS; sharing is skipped if
        // the framework is not ready in time or the thread is interrupted.
        if (TextUtils.equals("weex", shareContentModel.templateId) && !WXEnvironment.JsFrameworkInit) {
            // Starts engine setup; the loop below only watches the ready flag that this setup
            // should eventually set.
            TBWXSDKEngine.initSDKEngine();
            long deadline = System.currentTimeMillis() + JS_FRAMEWORK_INIT_TIMEOUT_MS;
            while (!WXEnvironment.JsFrameworkInit) {
                if (System.currentTimeMillis() >= deadline) {
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // Restores the interrupt status so the caller can still see it after the early
                    // return.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        // The context must be an Activity, or this cast throws ClassCastException.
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
