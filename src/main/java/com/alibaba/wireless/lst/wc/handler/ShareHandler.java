/*
 * Copies the page's title, text, image and link into ShareParams and shares them with the platform
 * info of the WeChat session target, read from ShareSDK's platform map.
 */
package com.alibaba.wireless.lst.wc.handler;

import android.content.Context;

import com.alibaba.wireless.mmc.share.ShareParams;
import com.alibaba.wireless.mmc.share.ShareSDK;
import com.alibaba.wireless.mmc.share.ShareSDKProxy;
import com.alibaba.wireless.mmc.share.ShareTool;

/**
 * Shares a page to WeChat friends through the app's share module (the platform ShareJob registers).
 */
public class ShareHandler implements IShareHandler {

    @Override
    public void share(Context context, String title, String content, String imageUrl, String url) {
        // The target is fixed to the session platform; share takes no argument that could pick
        // another.
        ShareSDKProxy.PlatformInfo info = ShareSDK.getPlatformInfos().get(ShareSDKProxy.SubPlatform.WX_SESSION);
        ShareParams params = new ShareParams();
        params.title = title;
        params.description = content;
        params.image = imageUrl;
        params.url = url;
        ShareTool.share(context, ShareTool.getShareInstance(context, params, info), params, info);
    }
}
