/*
 * Turns a share request into a mini-program share on the platform looked up under
 * ShareSDKProxy.SubPlatform.WX_SESSION. doShare copies the title and image and fills mini-program
 * fields from a nested object in extraParams. It then hands the result to ShareTool, stopping
 * early if the share info or the share instance is null.
 */
package com.alibaba.ariver;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.proxy.IShareProxy;
import com.alibaba.wireless.mmc.share.IShare;
import com.alibaba.wireless.mmc.share.ShareParams;
import com.alibaba.wireless.mmc.share.ShareSDK;
import com.alibaba.wireless.mmc.share.ShareSDKProxy;
import com.alibaba.wireless.mmc.share.ShareTool;

public class ShareProxyImpl implements IShareProxy {
    @Override
    public void share(Context context, Page page, ShareInfo shareInfo, IShareListener iShareListener) {
        // page and iShareListener are not used, so no result is reported through the listener.
        ShareSDKProxy.PlatformInfo info = (ShareSDKProxy.PlatformInfo) ShareSDK.getPlatformInfos().get(ShareSDKProxy.SubPlatform.WX_SESSION);
        doShare(context, info, shareInfo);
    }

    private void doShare(
            Context context,
            ShareSDKProxy.PlatformInfo platformInfo,
            ShareInfo shareInfo) {
        if (shareInfo == null) {
            return;
        }
        ShareParams shareParams = new ShareParams();
        ShareParams.MiniProgramInfo miniProgramInfo = new ShareParams.MiniProgramInfo();
        shareParams.shareType = ShareParams.ShareType.MINI_PROGRAM;
        shareParams.miniProgramInfo = miniProgramInfo;
        shareParams.title = shareInfo.title;
        // An empty or null imageUrl falls back to a fixed default thumbnail address.
        shareParams.thumbPath = TextUtils.isEmpty(shareInfo.imageUrl)
                ? "https://gw.alicdn.com/imgextra/i3/O1CN01NVCB221cadFbN6Eta_!!6000000003617-0-tps-500-400.jpg"
                : shareInfo.imageUrl;
        if (shareInfo.extraParams != null) {
            // If extraParams or its "weixin" object is missing, the mini-program fields keep their
            // defaults.
            JSONObject weixinObject = shareInfo.extraParams.getJSONObject("weixin");
            if (weixinObject != null) {
                String path = weixinObject.getString("webpageUrl");
                // An empty webpageUrl is replaced with a fixed fallback page address.
                miniProgramInfo.webpageUrl = TextUtils.isEmpty(path)
                        ? "https://www.shop-site.example/upgrade/wechat"
                        : path;
                miniProgramInfo.userName = weixinObject.getString("userName");
                miniProgramInfo.path = weixinObject.getString("path");
                // getBooleanValue yields false when the key is absent.
                miniProgramInfo.withShareTicket = weixinObject.getBooleanValue("withShareTicket");
                String miniprogramType = weixinObject.getString("miniprogramType");
                // Type strings map to numbers: "Test" to 1, "Preview" to 2, and anything else,
                // including a missing value, to 0.
                if (TextUtils.equals(miniprogramType, "Test")) {
                    miniProgramInfo.miniprogramType = 1;
                } else if (TextUtils.equals(miniprogramType, "Preview")) {
                    miniProgramInfo.miniprogramType = 2;
                } else {
                    miniProgramInfo.miniprogramType = 0;
                }
            }
        }
        // A null share instance ends the call without sharing.
        IShare share = ShareTool.getShareInstance(context, shareParams, platformInfo);
        if (share == null) {
            return;
        }
        ShareTool.share(context, share, shareParams, platformInfo);
    }
}
