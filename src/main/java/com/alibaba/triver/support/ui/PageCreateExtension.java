/*
 * Supplies a custom render for authorization pages. When TRiverUtils.isAuthPage accepts the page's
 * original URI, it builds an AuthorizeSettingRenderNew; for any other page, or a null page or URI,
 * it returns null. The lifecycle hooks do nothing.
 */
package com.alibaba.triver.support.ui;

import android.app.Activity;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageCreateRenderPoint;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.support.ui.auth.settings.AuthorizeSettingRenderNew;

public class PageCreateExtension implements PageCreateRenderPoint {

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Render createRender(Activity activity, Page page, CreateParams params) {
        if (page != null && page.getOriginalURI() != null) {
            if (TRiverUtils.isAuthPage(page.getOriginalURI())) {
                // A page without an app yields a null engine, which is passed to the render
                // unchanged.
                RVEngine engine = page.getApp() == null ? null : page.getApp().getEngineProxy();
                AuthorizeSettingRenderNew authorizeSettingRenderNew = new AuthorizeSettingRenderNew(engine, activity, page, params);
                return authorizeSettingRenderNew;
            }
        }
        // Null means this extension supplies no render for the page.
        return null;
    }
}
