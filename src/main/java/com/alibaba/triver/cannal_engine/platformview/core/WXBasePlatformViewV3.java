/*
 * Base for Weex V3 (MUS) platform views that resolves page, app and app id in attach rather than
 * at construction. attach first lets the superclass bind the holder and executor, then reads the
 * MUS instance, takes the page from its Render and the app from the page. Until attach runs, or if
 * any step finds nothing, mPage and mApp stay null and mAppId stays empty.
 */
package com.alibaba.triver.cannal_engine.platformview.core;

import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.triver.cannal_engine.common.WidgetCommonUtils;
import com.taobao.android.weex_framework.MUSDKInstance;
import com.taobao.android.weex_framework.MUSInstance;
import com.taobao.android.weex_framework.platform.SimpleComponentHolder;

import io.unicorn.plugin.platform.MethodInvokeExecutor;
import io.unicorn.plugin.platform.WeexPlatformView;

public abstract class WXBasePlatformViewV3 extends WeexPlatformView {
    protected String mAppId = "";
    protected Page mPage;
    protected App mApp;
    /**
     * Set only in attach, from the MUS instance's numeric id as text; it is null before that.
     */
    private String mUnicornInstanceId;

    public WXBasePlatformViewV3( Context context, int id ) {
        super( context, id );
    }

    protected String getUnicornInstanceId() {
        return mUnicornInstanceId;
    }

    @Override
    public void attach( SimpleComponentHolder holder, MethodInvokeExecutor executor ) {
        super.attach( holder, executor );
        MUSInstance musInstance = getMUSInstance();
        if ( musInstance != null ) {
            mPage = getPageFrom( musInstance );
            // The id is recorded even when no page is found for the instance.
            mUnicornInstanceId = String.valueOf( musInstance.getInstanceId() );
        }
        if ( mPage != null ) {
            mApp = mPage.getApp();
        }
        if ( mApp != null ) {
            mAppId = mApp.getAppId();
        }
    }

    private static Page getPageFrom( MUSInstance musInstance ) {
        // Only an MUSDKInstance can yield a Render here; any other MUSInstance produces no page.
        if ( !( musInstance instanceof MUSDKInstance ) ) {
            return null;
        }
        Render render = WidgetCommonUtils.getRenderFromMuiseInstance( ( MUSDKInstance ) musInstance );
        if ( render == null ) {
            return null;
        }
        return ( Page ) render.getPage();
    }
}
