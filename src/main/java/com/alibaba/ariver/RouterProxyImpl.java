/*
 * Routes every openURL call through the app Router with only the context and URL; the page and
 * both bundles are not used.
 */
package com.alibaba.ariver;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.wireless.lst.router.Router;

public class RouterProxyImpl implements IRouterProxy {
    @Override
    public void openURL(Context context, Page page, String url, Bundle bundle, Bundle bundle1) {
        Router.getInstance().route(context, url);
    }
}
