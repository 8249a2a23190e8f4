/*
 * Adapts a title bar obtained from IPageLoadProxy to the TitleBar interface, passing most calls on
 * to the held ITitleBar and answering the rest with null or empty bodies. The constructor wraps
 * the App and asks the proxy for a first bar. attachPage then lets the proxy replace that bar for
 * the given page, so every later call goes to the bar attachPage stored. attachPage also decides
 * translucency, gives auth pages a white, dark-styled bar, and sets click penetration. Auto
 * transparency installs a scroll callback on the page's render that maps vertical scroll to an
 * alpha from 0 to 255; it reads mPage, so attachPage must run before setTransparentTitle("auto").
 */
package com.alibaba.triver.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.app.TriverPageWrapper;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.api.widget.ITransparentTitleView;
import com.alibaba.triver.kit.api.widget.action.ILoadingAction;
import com.alibaba.triver.utils.ResourceUtils;

/**
 * TitleBar接口的默认实现
 */
public class TriverTitleBar implements TitleBar {

    /**
     * 最大滚动值与255的比例
     */
    private int mFinalScale = 1;

    /**
     * 用于存储scrollY的偏移量
     */
    private int mDelayDy;

    /**
     * 透明标题栏按照配置的最大滚动值
     */
    private int mFinalMaxScrollHeight;

    /**
     * 切换标题栏风格的滚动临界点（最大滚动值的3/4）
     */
    private int switchThemePoint;

    /**
     * Built once in the constructor and reused in every TriverPageWrapper that attachPage hands to
     * the proxy.
     */
    private TriverAppWrapper mTriverAppWrapper;

    /**
     * Reassigned in attachPage with whatever the proxy returns, and every delegating method uses
     * the current value.
     */
    private ITitleBar mTitleBar;

    /**
     * 用于标记setTitle方法是否被JS侧调用
     */
    private boolean setTitleFromJs = false;

    private App mApp;

    /**
     * Null until attachPage runs, yet autoTransparent and calAlphaValue dereference it.
     */
    private Page mPage;

    public TriverTitleBar(Context context, App app) {
        mApp = app;
        mTriverAppWrapper = new TriverAppWrapper(mApp);
        mTitleBar = RVProxy.get(IPageLoadProxy.class).getTitleBar(context, mTriverAppWrapper);
    }

    public ITitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public void attachPage(Page page) {
        this.mPage = page;
        // The proxy may return a different bar instance, so its result replaces mTitleBar before
        // any of the configuration below.
        mTitleBar = RVProxy.get(IPageLoadProxy.class).attachPage(mTitleBar, new TriverPageWrapper(page, mTriverAppWrapper));

        if (page.getPageContext() != null) {
            page.getPageContext().applyTransparentTitle(mTitleBar.isTranslucent());
        }

        Bundle pageParams = page.getStartParams();
        // A bar that implements ITransparentTitleView decides auto transparency itself, and the
        // page's transparentTitle start parameter is read only when it does not.
        if (mTitleBar instanceof ITransparentTitleView) {
            String transparentType = ((ITransparentTitleView)mTitleBar).getTransparentTitle();
            if ("auto".equals(transparentType)) {
                autoTransparent(pageParams);
            }
        } else if ("auto".equals(BundleUtils.getString(pageParams, "transparentTitle"))) {
            autoTransparent(pageParams);
        }

        // This runs after the transparency setup, so on auth pages the white background and dark
        // style are applied last.
        if (mPage != null && mPage.getOriginalURI() != null && TRiverUtils.isAuthPage(mPage.getOriginalURI())) {
            mTitleBar.setTitleBarBgColor("#ffffff");
            mTitleBar.setStyle("dark");
        }

        changeTitlePenetrate(pageParams);
    }

    @Override
    public View getContent() {
        return mTitleBar.getContentView();
    }

    @Override
    public void setTitle(String title, String subTitle, String imgTitle, String address, boolean setTitleFromJs) {
        // With an image title the JS flag is neither checked nor updated. An INTERNAL resource is
        // resolved against the app's onlineHost: a relative path is joined to the host unless it
        // already starts with it, then loaded through ResourceLoadPoint and decoded into a bitmap.
        // If the load returns null, no title is set.
        if (!TextUtils.isEmpty(imgTitle)) {
            String onlineHost = BundleUtils.getString(mApp.getStartParams(), "onlineHost");
            ResourceUtils.ResourceType resourceType = ResourceUtils.getResourceType(imgTitle, onlineHost);
            if (resourceType == ResourceUtils.ResourceType.INTERNAL) {
                String originUrl = imgTitle;
                if (!imgTitle.startsWith(onlineHost)) {
                    originUrl = FileUtils.combinePath(onlineHost, imgTitle);
                }
                Resource res = ExtensionPoint.as(ResourceLoadPoint.class).node(mApp).create().load(ResourceLoadContext.newBuilder().originUrl(originUrl).build());
                if (res != null) {
                    byte[] data = res.getBytes();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    mTitleBar.setTitle(title, subTitle, new BitmapDrawable(bitmap), address);
                }
            } else {
                mTitleBar.setTitle(title, subTitle, imgTitle, address);
            }
        } else {
            // Once a JS call has set the title, later calls with setTitleFromJs false are ignored,
            // while a JS call is accepted whatever the flag holds.
            if (!this.setTitleFromJs || setTitleFromJs) {
                this.setTitleFromJs = setTitleFromJs;
                mTitleBar.setTitle(title, subTitle, imgTitle, address);
            }
        }
    }

    @Override
    public void setTitleColor(int color, boolean backIconDark, boolean isTranslucent) {
        // 强制设为不透明
        mTitleBar.setTitleBarBgColor(String.valueOf(0xff000000 | color));
        // The two flags act on their own, so with both true resetBackground runs and then reset.
        if (backIconDark) {
            mTitleBar.resetBackground();
        }
        if (isTranslucent) {
            mTitleBar.reset();
        }
    }

    @Override
    public int getTitleColor() {
        try {
            // Any exception from reading or casting the color is logged and reported as
            // Color.TRANSPARENT.
            return (int) mTitleBar.getTitleColor();
        } catch (Exception e) {
            Log.e("TriverTitleBar", "parse title color error", e);
            return Color.TRANSPARENT;
        }
    }

    @Override
    public void setTransparentTitle(String type) {
        if ("always".equals(type)) {
            mTitleBar.setTranslucent(true);
        } else if ("auto".equals(type)) {
            mTitleBar.setTranslucent(true);
            autoTransparent(mPage.getStartParams());
        } else if ("none".equals(type)) {
            mTitleBar.setTranslucent(false);
        }
    }

    @Override
    public String getTransparentTitle() {
        return null;
    }

    @Override
    public void showTitleLoading(boolean show) {
        // Does nothing when the bar exposes no ILoadingAction.
        ILoadingAction loadingAction = mTitleBar.getAction(ILoadingAction.class);
        if (loadingAction != null) {
            if (show) {
                loadingAction.showLoading();
            } else {
                loadingAction.hideLoading();
            }
        }
    }

    @Override
    public void showBackButton(boolean visibility) {
        if (visibility) {
            mTitleBar.showBackButton();
        } else {
            mTitleBar.hideBackButton();
        }
    }

    @Override
    public void showOptionMenu(boolean visibility) {

    }

    @Override
    public Bitmap getImgTitle() {
        return null;
    }

    @Override
    public View getDivider() {
        return mTitleBar.getDivider();
    }

    @Override
    public void setDivider(View view) {

    }

    @Override
    public void onDestroy() {
        // On the main thread the bar is destroyed at once. From any other thread the call is
        // posted to the UI executor and runs later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            mTitleBar.onDestroy();
        } else {
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                @Override
                public void run() {
                    mTitleBar.onDestroy();
                }
            });
        }
    }

    private void changeTitlePenetrate(Bundle startParams) {
        // Any value other than YES in any letter case, including a missing parameter that defaults
        // to NO, makes the content view clickable, so it takes touches instead of letting them
        // reach the page beneath.
        String titlePenetrate = BundleUtils.getString(startParams, "titlePenetrate", "NO");
        if (!"YES".equalsIgnoreCase(titlePenetrate)) {
            mTitleBar.getContentView().setClickable(true);
        }
    }

    private void autoTransparent(Bundle startParams) {
        // scrollDistance defaults to 255, which gives scale 1 and switch point 191. With 600 the
        // scale is 600/255 = 2 and the point is 450. With 100, integer division gives 0, which is
        // raised to 1 so calAlphaValue never divides by zero.
        mFinalMaxScrollHeight = BundleUtils.getInt(startParams, "scrollDistance", 255);
        mFinalScale = mFinalMaxScrollHeight / 255;
        if (mFinalScale == 0) {
            mFinalScale = 1;
        }
        switchThemePoint = mFinalMaxScrollHeight * 3 / 4;

        RVLogger.d("TriverTitleBar", "transparentTitleBar finalMaxScrollHeight is " + mFinalMaxScrollHeight + ", switchThemePoint is " + switchThemePoint);

        // init data
        mTitleBar.setAlpha(calAlphaValue(mFinalMaxScrollHeight, mFinalScale, false));
        mDelayDy = mPage.getRender().getScrollY();

        mPage.getRender().setScrollChangedCallback(new ScrollChangedCallback() {

            @Override
            public void onScroll(int currentX, int dy) {
                mDelayDy += dy;
                mTitleBar.setAlpha(calAlphaValue(mFinalMaxScrollHeight, mFinalScale, true));
            }
        });

    }

    /**
     * Returns 255 once the offset reaches finalMaxScrollHeight downward and 0 at that distance
     * upward. In between it returns the absolute value of dy / finalScale, capped at 255. With
     * height 600 and scale 2, dy 300 gives 150, dy 700 gives 255, dy -700 gives 0, and dy -300
     * gives 150.
     */
    private int calAlphaValue(int finalMaxScrollHeight, int finalScale, boolean delay) {
        float res = 0;
        int dy;
        if (delay) {
            dy = mDelayDy;
        } else {
            dy = mPage.getRender().getScrollY();
        }
        if (Math.abs(dy) >= finalMaxScrollHeight) {
            res = dy > 0 ? 255 : 0;
        } else {
            res = Math.min(255, Math.abs(dy / finalScale));
        }
        return (int) res;
    }

}
