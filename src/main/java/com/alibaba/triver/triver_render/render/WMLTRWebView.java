/*
 * Web view that renders mini-program pages. Each constructor wraps the given context in a
 * MutableContextWrapper, tags the view with the windmill biz code and extends the user agent; the
 * wrapper is what later lets setOuterCtx swap the base context when the U4 core is active. render
 * applies the view settings, installs a WMLTRClient for the page and loads the URL.
 * initRenderSettings also takes a one-shot scroll-to-top listener from the app's data and gives it
 * the top-detection helper. When ViewPager compatibility is on, touch dispatch and over-scroll
 * work together to block the parent ViewPager on touch-down and release it at a horizontal edge.
 */
package com.alibaba.triver.triver_render.render;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.taobao.windvane.extra.uc.WVPTRUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.service.WVCoreEventFilter;
import android.taobao.windvane.service.WVEventService;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.triver_render.utils.RenderUtils;
import com.uc.webview.export.WebSettings;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A {@link WebView} compatible with WindMill.
 */
public class WMLTRWebView extends WVPTRUCWebView implements WMLWebView {

    private String mAppId;
    private String mClientId;
    public static final String WML_BIZ_ID = "windmill";
    private ScrollChangedCallback mCallback;
    private boolean preload = false;
    /**
     * Filled only by setAlreadyLoadedPluginUrlSet and handed back as is by the getter; it stays
     * null until set.
     */
    private Set<String> alreadyLoadedPluginUrlSet = null;
    /**
     * Maps plugin name to loaded version; while it is null, getLoadedPluginVersion returns null
     * and isThisPluginPreloaded returns false.
     */
    private Map<String, String> alreadyLoadedPluginVersion = null;
    private boolean isTemplateRender = false;
    /**
     * Becomes true once attachViewToParent runs and is never reset here; volatile so isAttached
     * sees the latest write from any thread.
     */
    private volatile boolean isAttachedtoParent = false;
    private boolean preExeIndexJs = false;
    protected Page mPage;
    /**
     * Off by default. initRenderSettings sets it from the page configuration and
     * setEnableCompatInViewPager can override it, so whichever of the two runs last decides the
     * value.
     */
    private boolean enableCompatInViewPager = false;
    /**
     * Set by coreOverScrollBy to true after an upward delta below -15 and to false after any
     * positive delta; deltas from -15 to 0 leave it unchanged.
     */
    public boolean coreOverScrollByTopCalled;

    /**
     * Wrapping the context is what makes setOuterCtx and _getContext work. setUA runs after super
     * so getUserAgentString returns the core's default string to append to.
     */
    public WMLTRWebView(Context context) {
        super(new MutableContextWrapper(context));
        setBizCode(WML_BIZ_ID);
        setUA();
    }

    public WMLTRWebView(Context context, AttributeSet attrs) {
        super(new MutableContextWrapper(context), attrs);
        setBizCode(WML_BIZ_ID);
        setUA();
    }

    public WMLTRWebView(Context context, AttributeSet attrs, int defStyle) {
        super(new MutableContextWrapper(context), attrs, defStyle);
        setBizCode(WML_BIZ_ID);
        setUA();
    }

    /**
     * Keeps the page so render can build its client from it; the other constructors leave mPage
     * null until setPage is called.
     */
    public WMLTRWebView (Context context, Page page) {
        super(new MutableContextWrapper(context));
        setBizCode(WML_BIZ_ID);
        mPage = page;
        setUA();
    }

    @Override
    public boolean coreDispatchTouchEvent(MotionEvent event) {
        // On each touch-down with compat enabled, the nearest ViewPager ancestor is stopped from
        // intercepting, so horizontal drags scroll the web content first; coreOverScrollBy gives
        // control back at an edge.
        if (enableCompatInViewPager && event.getAction() == MotionEvent.ACTION_DOWN) {
            ViewPager viewPager = findViewPager();
            if (viewPager != null) {
                viewPager.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.coreDispatchTouchEvent(event);
    }

    /**
     * Walks up the parent chain and returns the closest ViewPager ancestor, or null when the view
     * is detached or has no such ancestor.
     */
    private ViewPager findViewPager() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ViewPager) {
                return (ViewPager) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Override
    public boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                    int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (enableCompatInViewPager) {
            // Releases the ViewPager only when the content is already at a horizontal edge and the
            // drag pushes past it, e.g. scrollX 0 with deltaX -5, or scrollX equal to scrollRangeX
            // with deltaX 3.
            if ((scrollX == 0 && deltaX < 0)
                    || (scrollX == scrollRangeX && deltaX > 0)) {
                ViewPager viewPager = findViewPager();
                if (viewPager != null) {
                    viewPager.requestDisallowInterceptTouchEvent(false);
                }
            }
            // Anything within 20 pixels of the top with a non-positive delta counts as reaching
            // the top: scrollY 12 with deltaY -4 notifies the listener, while scrollY 25 does not.
            if (scrollY <= 20 && deltaY <= 0) {
                if (webViewScrollToTopListener != null) {
                    webViewScrollToTopListener.onWebViewScrollToTop();
                }
            }
        }

        if (deltaY < -15) {
            coreOverScrollByTopCalled = true;
        } else if (deltaY > 0) {
            coreOverScrollByTopCalled = false;
        }

        return super.coreOverScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void setPage(Page mPage) {
        this.mPage = mPage;
    }

    /**
     * Delegates to setOuterCtx, so the context changes only when the U4 core is present.
     */
    public void setContext(Context context) {
        setOuterCtx(context);
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public void render(String url) {
        // Settings and the client are applied before loadUrl so the first load already goes
        // through WMLTRClient; mPage is null here if a constructor without a page was used and
        // setPage was never called.
        initRenderSettings(mPage);
        loadUrl(url);
    }

    public void initRenderSettings(Page page) {
        WebSettings webSettings = getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Remote web content debugging is switched on only for debug builds.
        if (RenderUtils.isDebug(getContext()))  {
            setWebContentsDebuggingEnabled(true);
        }
        setVerticalScrollbarOverlay(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWMLTRClient = new WMLTRClient(this, page);
        if (getUCExtension() != null) {
            getUCExtension().setClient(mWMLTRClient);
        }
        // Recomputed on every settings initialization, which overwrites any earlier
        // setEnableCompatInViewPager value.
        enableCompatInViewPager = TRiverUtils.enableWebViewCompatInViewPager(page);
        App app = TRiverUtils.getAppByNode(page);
        if (app == null) {
            return;
        }
        // The listener is read and then cleared from the app, so only the first web view
        // initialized after it was stored can pick it up.
        OnWebViewScrollToTopListener listener = app.getData(OnWebViewScrollToTopListener.class);
        app.setData(OnWebViewScrollToTopListener.class, null);
        // The app entry is cleared even when the listener declines to attach.
        if (listener != null &&  listener.needAttachToWebView()) {
            webViewScrollToTopListener = listener;
            listener.setTopHelp(topDetectedHelper);
        }
    }

    private WMLTRClient mWMLTRClient;

    /**
     * Builds the user agent from the core default, then a Triver marker, then an optional suffix
     * made of the configured userAgent env value plus an AriverApp(appName/appVersion) part when
     * the app group matches case-insensitively.
     */
    private void setUA() {
        String appendUA = RVProxy.get(IEnvProxy.class).getEnvValue("userAgent");
        // A null or empty env value becomes an empty string, so the concatenation below never
        // yields the text null.
        if (TextUtils.isEmpty(appendUA)) {
            appendUA = "";
        }

        if ("AriverApp".equalsIgnoreCase(RVProxy.get(IEnvProxy.class).getAppGroup())) {
            appendUA += " AriverApp(" + RVProxy.get(IEnvProxy.class).getEnvValue("appName") + "/" + RVProxy.get(IEnvProxy.class).getEnvValue("appVersion") + ")";
        }
        // The separating space is added only when the suffix is non-empty.
        String userAgent  = getUserAgentString() + " Triver/" + "1.2.0-SNAPSHOT" + (TextUtils.isEmpty(appendUA) ? "" : " " + appendUA);
        setUserAgentString(userAgent);
    }

    @Override
    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    @Override
    public void reload() {
        super.reload();
    }

    /**
     * Hides the view and removes child views before coreDestroy releases the core.
     */
    @Override
    public void destroyWebView() {
        setVisibility(View.GONE);
        removeAllViews();
        coreDestroy();
    }

    @Override
    public Context _getContext() {
        if (getContext() instanceof MutableContextWrapper) {
            return ((MutableContextWrapper) getContext()).getBaseContext();
        }
        return getContext();
    }

    @Override
    public void _onPause() {
        onPause();
    }

    @Override
    public void _onResume() {
        onResume();
    }

    @Override
    public void setScrollListener(ScrollChangedCallback callback) {
        mCallback = callback;
    }

    @Override
    public void OnScrollChanged(int l, int t, int oldl, int oldt) {
        if (mCallback != null) {
            mCallback.onScroll(l - oldl, t - oldt);
        } else {
            super.OnScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public View _getRootView() {
        return this;
    }

    @Override
    public void setOuterCtx(Context outerCtx) {
        if (isU4Core() && getContext() instanceof MutableContextWrapper) {
            MutableContextWrapper context = (MutableContextWrapper) getContext();
            context.setBaseContext(outerCtx);
        }
    }

    public static boolean isU4Core() {
        return WVUCWebView.getUCSDKSupport();
    }

    /**
     * Blocks the caller until the U4 core is ready or the configured wait in milliseconds passes,
     * then rechecks the support flag. The listener is registered before the second check, so a
     * core that becomes ready between the first check and registration still releases the latch.
     * The finally block always unregisters the listener, and an interrupt is logged and ends the
     * wait.
     */
    public static boolean waitForU4Core() {
        if (WVUCWebView.getUCSDKSupport()) {
            return true;
        }
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        WVCoreEventFilter coreListener = new WVCoreEventFilter() {
            @Override
            protected void onUCCorePrepared() {
                super.onUCCorePrepared();
                countDownLatch.countDown();
            }
        };
        WVEventService.getInstance().addEventListener(coreListener);
        if (WVUCWebView.getUCSDKSupport()) {
            countDownLatch.countDown();
        }

        try {
            countDownLatch.await(TROrangeController.waitUCInitTime(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            RVLogger.w(Log.getStackTraceString(e));
        } finally {
            WVEventService.getInstance().removeEventListener(coreListener);
        }
        return WVUCWebView.getUCSDKSupport();
    }

    public boolean isPreload() {
        return preload;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setAlreadyLoadedPluginUrlSet(Set<String> alreadyLoadedPluginUrlSet) {
        this.alreadyLoadedPluginUrlSet = alreadyLoadedPluginUrlSet;
    }

    public void setAlreadyLoadedPluginVersionMap(Map<String, String> alreadyLoadedPluginVersionMap){
        this.alreadyLoadedPluginVersion = alreadyLoadedPluginVersionMap;
    }

    public String getLoadedPluginVersion(String name){
        return alreadyLoadedPluginVersion==null?null:alreadyLoadedPluginVersion.get(name);
    }
    /**
     * Looks up the same version map as getLoadedPluginVersion, keyed by appId; a null map or a
     * null appId yields false.
     */
    public boolean isThisPluginPreloaded(String appId){
        if(alreadyLoadedPluginVersion==null){
            return false;
        }
        return appId == null ? false : alreadyLoadedPluginVersion.containsKey(appId);
    }

    public Set<String> getAlreadyLoadedPluginUrlSet() {
        return alreadyLoadedPluginUrlSet;
    }

    public boolean isTemplateRender() {
        return isTemplateRender;
    }

    public void setTemplateRender(boolean templateRender) {
        isTemplateRender = templateRender;
    }

    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
        // The flag is set after the superclass call; isAttached reports this flag rather than the
        // view's window state.
        isAttachedtoParent = true;
    }

    @Override
    public boolean isAttached() {
       return isAttachedtoParent;
    }


    public void setPreExeIndexJs(boolean v) {
        preExeIndexJs = v;
    }

    public boolean isPreExeIndexJs() {
        return preExeIndexJs;
    }

    private OnWebViewScrollToTopListener webViewScrollToTopListener = null;
    /**
     * Given to the scroll-to-top listener in initRenderSettings. It reports top only at exactly
     * scrollY 0 of the core view, which is stricter than the 20-pixel check in coreOverScrollBy,
     * and returns false while there is no core view.
     */
    private final OnWebViewScrollToTopListener.WebViewTopDetectedHelper topDetectedHelper = new OnWebViewScrollToTopListener.WebViewTopDetectedHelper() {
        @Override
        public boolean isWebViewOnTop() {
            View coreView = getCoreView();
            if (coreView == null) {
                return false;
            }
            int scrollY = coreView.getScrollY();
            return scrollY == 0;
        }
    };

    public void setEnableCompatInViewPager(boolean enableCompatInViewPager) {
        this.enableCompatInViewPager = enableCompatInViewPager;
    }

}
