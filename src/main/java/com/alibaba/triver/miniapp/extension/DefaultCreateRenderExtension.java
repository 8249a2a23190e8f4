/*
 * Chooses a custom Render for create requests whose URL is an about page or an auth page, and
 * returns null for any other request. About pages get a WVRenderImpl. Auth pages get one of two
 * authorization-setting renders, picked by whether the app is third-party and by a switch read
 * through the config proxy.
 */
package com.alibaba.triver.miniapp.extension;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.permission.AppPermissionUtils;
import com.alibaba.triver.kernel.CreateRenderPoint;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.support.ui.auth.newsetting.AuthorizeSettingRenderScene;
import com.alibaba.triver.support.ui.auth.settings.AuthorizeSettingRenderNew;
import com.alibaba.triver.triver_render.render.WVRenderImpl;

public class DefaultCreateRenderExtension implements CreateRenderPoint {
    @Override
    public void onInitialized() {}

    @Override
    public void onFinalized() {}

    @Override
    public Render intercept(RVEngine engine, Activity activity, Node node, CreateParams params) {
        if (params != null) {
            String createUrl = params.createUrl;
            //render
            if (TRiverUtils.isAboutPage(createUrl)) {
                // The node is cast to Page, so about-page requests must come from a Page node; the
                // Handler is bound to the main looper, so work posted to it runs on the UI thread.
                return new WVRenderImpl(engine, activity, (Page) node, params, null, new Handler(Looper.getMainLooper()));
            }
            //auth
            if (TRiverUtils.isAuthPage(createUrl)) {
                Page page = (Page) node;
                // When the page has no app, the check short-circuits and the third-party branch
                // below is taken.
                if (page.getApp() != null && !AppPermissionUtils.isThirdPartyApp(page.getApp())) {
                    // Only the exact string "true" turns the downgrade on; the default "false" or
                    // a value like "TRUE" leaves it off, so the Scene render is chosen.
                    boolean useScopeSettingDegrade = "true".equals(RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("triver_common_config", "open_scope_setting_downgrade", "false"));
                    if (useScopeSettingDegrade) {
                        return new AuthorizeSettingRenderNew(engine, activity, page, params);
                    }
                    return new AuthorizeSettingRenderScene(engine, activity, page, params);
                } else {
                    // The test is reversed here: any value except the exact string "false",
                    // including the default "true", picks the Scene render.
                    boolean showNewOpenScopeSetting = !"false".equals(RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("triver_common_config", "open_scope_setting_third_new_switch", "true"));
                    if (showNewOpenScopeSetting) {
                        return new AuthorizeSettingRenderScene(engine, activity, page, params);
                    } else {
                        return new AuthorizeSettingRenderNew(engine, activity, page, params);
                    }
                }
            }
        }
        return null;
    }
}
