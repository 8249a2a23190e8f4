/*
 * Adapts an Ariver page to the kit-level Page interface, pairing it with a TriverAppWrapper that
 * is either passed in or built from the App. Most calls delegate straight to the wrapped page. The
 * navigation queries derive home, tab and back state from the app's tab bar, its AppConfigModel
 * and the page's index among the app's children. getWindowInfo converts start params into a
 * WindowInfoModel once and caches it on the page.
 */
package com.alibaba.triver.app;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.triver.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.WindowInfoModel;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.triver_render.render.WMLTRWebView;
import com.alibaba.triver.triver_render.utils.RenderUtils;
import com.alibaba.triver.utils.CommonUtils;
import com.alibaba.triver.utils.PageUtils;

public class TriverPageWrapper implements Page {
    /**
     * Several methods dereference this page without a null check while others test it first.
     */
    private com.alibaba.ariver.app.api.Page mPage;
    private static final String TAG = "AriverTriver:TriverPageWrapper";
    private TriverAppWrapper mWrapperApp;

    public TriverPageWrapper(com.alibaba.ariver.app.api.Page page, TriverAppWrapper app) {
        mPage = page;
        mWrapperApp = app;
    }

    public TriverPageWrapper(com.alibaba.ariver.app.api.Page page, App app) {
        mPage = page;
        mWrapperApp = new TriverAppWrapper(app);
    }

    @Override
    public TinyApp getApp() {
        return mWrapperApp;
    }

    @Override
    public String getPagePath() {
        return mPage.getPageURI();
    }

    @Override
    public WindowInfoModel getWindowInfo() {
        // The first call converts start params and stores the result with setData, so later calls
        // reuse the same model.
        WindowInfoModel windowInfoModel = mPage.getData(WindowInfoModel.class);
        if (windowInfoModel == null) {
            // Pages of a mix engine take their window settings from the app's start params instead
            // of the page's own.
            if (TRiverUtils.isMixEngine(mPage) && mPage != null && mPage.getApp() != null) {
                windowInfoModel = CommonUtils.convertWindowModel(mPage.getApp().getStartParams());
            } else {
                windowInfoModel = CommonUtils.convertWindowModel(mPage.getStartParams());
            }
            mPage.setData(WindowInfoModel.class, windowInfoModel);
        }
        return windowInfoModel;
    }

    @Override
    public boolean isHomePage() {
        // A page with no page or no app counts as the home page.
        boolean result = true;
        if (mPage == null || mPage.getApp() == null) {
            return result;
        }

        // Any tab page of the app's tab bar counts as home, whatever its index.
        if (mPage.getApp().getAppContext() != null && mPage.getApp().getAppContext().getTabBar() != null && mPage.getApp().getAppContext().getTabBar().isTabPage(mPage)) {
            return true;
        }

        // Otherwise the page is home only when AppConfigModel marks its URI as the first page and
        // no page lies below it, so the first page opened again higher in the stack is not home.
        result = PageUtils.isFirstPage(
                mPage.getApp().getData(AppConfigModel.class), mPage.getPageURI()) && !canGoback();
        return result;
    }

    @Override
    public boolean isFirstTab() {
        if (mPage == null || mPage.getApp() == null) {
            return false;
        }
        // Without a tab bar, the first tab is the home page.
        if (mPage.getApp().getAppContext() == null || mPage.getApp().getAppContext().getTabBar() == null) {
            return isHomePage();
        }
        return PageUtils.isFirstTab(mPage.getApp().getAppContext().getTabBar().getTabbarModel(), mPage.getPageURI());
    }

    @Override
    public boolean isTabPage() {
        if (mPage == null || mPage.getApp() == null) {
            return false;
        }
        // True whenever the app has a tab bar, whether or not this page is one of its tabs.
        if (mPage.getApp().getAppContext() == null || mPage.getApp().getAppContext().getTabBar() == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean canGoback() {
        // An index above 0 means pages lie below this one; 0 or a negative index means there is
        // nothing to go back to.
        return mPage != null && mPage.getApp() != null && mPage.getApp().getIndexOfChild(mPage) > 0;
    }

    @Override
    public boolean isStartPage() {
        try {
            // 判断是否是startpage, 只判断pagePath
            String startUrl = mWrapperApp.getStartUrl();
            Uri startUri = Uri.parse(startUrl);
            String pagePath = startUri.getQueryParameter("page");
            if (!TextUtils.isEmpty(pagePath) && TextUtils.equals(PageUtils.pageNameFilter(pagePath), PageUtils.pageNameFilter(UrlUtils.getHash(this.mPage.getPageURI())))) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void reload() {
        mPage.getRender().reload();
    }

    @Override
    public void applyTransparentTitle(boolean animated) {
        mPage.getPageContext().applyTransparentTitle(animated);
    }

    @Override
    public int getIndex() {
        // Falls back to 0 when the lookup throws, which callers cannot tell apart from the bottom
        // page.
        int index = 0;
        try {
            index = mPage.getApp().getIndexOfChild(mPage);
        } catch (Exception e) {
            RVLogger.e("Triver:PageWrapper", "getIndex erro", e);
        }
        return index;
    }

    @Override
    public Bundle getStartParams() {
        return mPage.getStartParams();
    }

    @Override
    public void scrollToTop() {
        // Scrolls only when the container holds a view with triver_webview_id that is a
        // WMLTRWebView with a core view. Otherwise nothing happens.
        if (mPage != null && mPage.getPageContext() != null && mPage.getPageContext().getPageContainer() != null && mPage.getPageContext().getPageContainer().getView() != null) {
            View startView = mPage.getPageContext().getPageContainer().getView().findViewById(R.id.triver_webview_id);
            if (startView instanceof WMLTRWebView) {
                View coreView = ((WMLTRWebView) startView).getCoreView();
                if (coreView != null) {
                    coreView.scrollTo(0, 0);
                }
            }
        }
    }

    @Override
    public Bundle getSceneParams() {
        return mPage.getSceneParams();
    }

    @Override
    public Bitmap captureView() {
        // Renders the page's render view into a bitmap through RenderUtils.
        return RenderUtils.getBitmapFromView(mPage.getRender().getView());
    }
}
