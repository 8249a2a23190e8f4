/*
 * Builds an IShareProxy.ShareInfo from the page's share parameters. It hands the ShareInfo, with
 * the page and its app wrapped in a TriverPageWrapper, to the host's IShareProxy with a null last
 * argument.
 */
package com.alibaba.triver.bridge;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.TriverPageWrapper;
import com.alibaba.triver.kit.api.proxy.IShareProxy;

/**
 * 分享小程序消息：页面的分享信息交给宿主的 IShareProxy
 */
public class BizBridge {
    public void shareTinyAppMsg(String title, String desc, String imageUrl, String path, String content, String bgImgUrl,
                                String url, JSONArray targets, JSONObject extraParams, String shareType, String from,
                                String pagParam, String bizCode, String shareMode, JSONObject urlParams, Page page,
                                DefaultApiContext apiContext) {
        IShareProxy.ShareInfo shareInfo = new IShareProxy.ShareInfo();
        // "api" when the page's share info gave its own url, else the share came from the menu
        shareInfo.from = "api".equals(from) ? IShareProxy.ShareInfo.FROM_API : IShareProxy.ShareInfo.FROM_FRAME;
        // originFrom keeps the raw from value, so a value other than "api" still reaches the share
        // proxy even though from is set to FROM_FRAME.
        shareInfo.originFrom = from;
        shareInfo.title = title;
        shareInfo.desc = desc;
        shareInfo.imageUrl = imageUrl;
        shareInfo.path = path;
        shareInfo.content = content;
        shareInfo.bgImgUrl = bgImgUrl;
        shareInfo.url = url;
        shareInfo.targets = targets;
        shareInfo.extraParams = extraParams;
        shareInfo.shareType = shareType;
        shareInfo.bizCode = bizCode;
        shareInfo.shareMode = shareMode;
        // page must not be null, since it is read here and in the share call. The page's activity
        // is preferred; when the page has no page context or its activity is null, the application
        // context from RVEnvironmentService is used.
        Context context = page.getPageContext() != null ? page.getPageContext().getActivity() : null;
        if (context == null) {
            context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        }
        RVProxy.get(IShareProxy.class).share(context, new TriverPageWrapper(page, page.getApp()), shareInfo, null);
    }
}
