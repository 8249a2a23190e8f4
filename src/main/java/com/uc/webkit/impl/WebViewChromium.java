/*
 * Implements a web view provider that forwards the host view's calls, settings and state to a
 * Chromium AwContents, or first to the WebViewNavigationManager attached to the view when that
 * manager is enabled. The constructor only stores collaborators. init builds the contents client
 * adapter and the settings, then queues InitForRealTask, while initForReal creates awContents;
 * code that can run before that point checks awContents for null. Many methods start the engine
 * and then ask sharedWebViewChromium.checkNeedsPost whether to defer: void calls are captured in a
 * task and queued with factory.addTask, calls that return a value go through
 * runOnUiThreadBlocking, and otherwise the call reaches awContents directly. Focus, pause,
 * visibility, background and top-control state is kept in fields so onContentsReady and
 * switchContents can reapply it to a different AwContents, and destroy detaches listeners and
 * clients before destroying the contents.
 */
package com.uc.webkit.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStructure;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;
import android.widget.AbsoluteLayout;

import com.uc.aosp.android.webkit.ContentsListener;
import com.uc.aosp.android.webkit.CustomViewCallback;
import com.uc.aosp.android.webkit.FindListener;
import com.uc.aosp.android.webkit.HitTestResult;
import com.uc.aosp.android.webkit.ScrollDelegate;
import com.uc.aosp.android.webkit.ViewDelegate;
import com.uc.aosp.android.webkit.VisualStateCallback;
import com.uc.aosp.android.webkit.WebChromeClient;
import com.uc.aosp.android.webkit.WebView;
import com.uc.aosp.android.webkit.WebViewPrivateAccess;
import com.uc.aosp.android.webkit.WebViewProvider;
import com.uc.sdk_glue.extension.ExtensionClient;
import com.uc.sdk_glue.webkit.DownloadListenerAdapter;
import com.uc.sdk_glue.webkit.WebChromeClientAdapter;
import com.uc.sdk_glue.webkit.WebMessage;
import com.uc.sdk_glue.webkit.WebViewClientAdapter;
import com.uc.webview.J.N;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.AwContentsStatics;
import org.chromium.android_webview.AwSettings;
import org.chromium.base.ThreadUtils;
import org.chromium.base.timing.PageLoadTimingKeys$Helper;
import org.chromium.components.content_capture.OnscreenContentProvider;
import org.chromium.content_public.browser.MessagePort;
import org.chromium.content_public.browser.SmartClipProvider;
import org.chromium.url.GURL;

/**
 * The provider behind a public WebView, and also its own ViewDelegate and ScrollDelegate, which
 * getViewDelegate and getScrollDelegate return. Raw Map, Class and ValueCallback types are used
 * throughout, which is why unchecked warnings are suppressed for the whole class.
 */
@SuppressWarnings("unchecked")
final class WebViewChromium implements WebViewProvider, ScrollDelegate, ViewDelegate, SmartClipProvider {
    /**
     * Log tag used by the repeated-destroy message and by the encoding failure report in the base
     * URL loader.
     */
    private static final String TAG = WebViewChromium.class.getSimpleName();
    /**
     * Resolved lazily by addJavascriptInterface. It is volatile so the double-checked lookup there
     * publishes the Class to other threads. It stays null while the lookup fails, so each later
     * call tries the lookup again.
     */
    private static volatile Class sJavascriptInterfaceClass = null;
    /**
     * Created in init by the factory. The client, find, download and extension setters use it
     * without a null check, so those setters need init to have run first.
     */
    private WebViewContentsClientAdapter contentsClientAdapter;
    /**
     * Built in init around the AwSettings given to the primary contents. Extra contents made by
     * createContents with a cached client register their own settings here through addSettings.
     */
    ContentSettingsAdapter webSettings;
    /**
     * Target of every direct call. It is null from construction until initForReal runs and is
     * replaced by switchContents; each assignment is mirrored into
     * sharedWebViewChromium.setAwContents.
     */
    AwContents awContents;
    /**
     * Last color applied by setBackgroundColor on the direct path. onContentsReady reapplies it to
     * contents that become ready later.
     */
    private int backgroundColor;
    /**
     * View currently added to webView by setTopControls. It is compared by identity, so passing
     * the same view again is a no-op, and switchContents replays it onto replacement contents.
     */
    private View topControls;
    /**
     * Last height from setTopControlsHeight, replayed onto replacement contents by switchContents.
     */
    private int topControlsHeight;
    /**
     * Set by setIsPreRender. While it is true, onPause returns before the posting check, so no
     * pause is queued or applied.
     */
    boolean preRender;
    /**
     * Separates an explicit color of 0 from no color at all. onContentsReady does nothing until
     * this is true.
     */
    private boolean backgroundColorSet = false;
    /**
     * Records whether the last lifecycle call to reach awContents directly was onPause or
     * onResume, so switchContents can leave new contents in the matching state.
     */
    private boolean paused = false;
    /**
     * Last focus value delivered directly by onFocusChanged. switchContents replays it onto new
     * contents.
     */
    private boolean focused = false;
    /**
     * Adapter around the embedder's ContentsListener. It is kept so destroy can disable it and
     * swap in an adapter that wraps null.
     */
    ContentsListenerAdapter contentsListener = null;
    /**
     * Set by the first direct destroy call; later calls only log. isDestroyed reports it.
     */
    boolean destroyed = false;
    WebView webView;
    WebViewPrivateAccess privateAccess;
    /**
     * A single instance is reused by every direct getHitTestResult call, so a caller holding an
     * earlier result sees it overwritten by the next hit test.
     */
    private final HitTestResult hitTestResult;
    /**
     * Context derived from the web view's context in the constructor. It is passed to each new
     * AwContents and used to look up the HTTP auth database.
     */
    private Context context;
    /**
     * App target SDK, read once in the constructor. init, initForReal and createContents branch on
     * it; for example, a target of 22 skips the below-21 steps but makes the 19-and-above native
     * call.
     */
    private final int appTargetSdkVersion;
    protected WebViewChromiumFactoryProvider factory;
    /**
     * Set to false in the constructor and final. It gates the reflection block in init and the
     * queued branch of both evaluate methods.
     */
    private final boolean shouldDisableThreadChecking;
    /**
     * Receives the web view and chrome clients, the current AwContents, message channel requests
     * and visual state callbacks. Its checkNeedsPost answer decides whether a call is deferred.
     */
    protected final SharedWebViewChromium sharedWebViewChromium;

    // Fails when a View method is called off the UI thread.
    private static void checkThread() {
        // When the check fails, a ThrowOnUiThreadTask carrying one exception is posted to the
        // handler from ThreadUtils.c(), and a second exception with the same message is thrown to
        // the caller. The failure therefore surfaces in two places.
        if (!ThreadUtils.f()) {
            IllegalStateException e = new IllegalStateException("Calling View methods on another thread than the UI thread.");
            ThrowOnUiThreadTask task = new ThrowOnUiThreadTask(e);
            ThreadUtils.c().post(task);
            throw new IllegalStateException("Calling View methods on another thread than the UI thread.");
        }
    }

    @Override
    public final WebMessagePortAdapter[] createWebMessageChannel() {
        // The shared object creates the channel. Each returned MessagePort is wrapped in a
        // WebMessagePortAdapter at the same index.
        MessagePort[] ports = sharedWebViewChromium.createWebMessageChannel();
        WebMessagePortAdapter[] adapters;
        // A null array from the shared object yields null here, not an empty array.
        if (ports == null) {
            adapters = null;
        } else {
            adapters = new WebMessagePortAdapter[ports.length];
            for (int i = 0; i < ports.length; i++) {
                adapters[i] = new WebMessagePortAdapter(ports[i]);
            }
        }
        return adapters;
    }

    /**
     * Returns true only when the manager is enabled, attached to this view and accepts the load. A
     * false result sends the caller to awContents. url must be non-null because startsWith is
     * called on it.
     */
    private boolean tryLoadUrlWithNavigationManager(String url, Map headers) {
        // javascript: URLs always bypass the manager, so scripts run through the contents even
        // when navigation is managed.
        if (url.startsWith("javascript:")) {
            return false;
        }
        // A header ignoreWebviewCache with value 1, in any letter case, also bypasses the manager.
        // For example, headers {ignoreWebviewCache=1} return false here even with the manager
        // enabled. The value is cast to String, so the map must hold a string under that key.
        if (headers != null && "1".equalsIgnoreCase((String) headers.get("ignoreWebviewCache"))) {
            return false;
        }
        boolean handled = false;
        if (WebViewNavigationManager.isEnabled()) {
            // Builds load parameters from the URL with 0 as the second argument, and passes any
            // headers to them before handing them to the manager.
            org.chromium.content_public.browser.o params = new org.chromium.content_public.browser.o(url, 0);
            if (headers != null) {
                params.a(headers);
            }
            // from returns null when no manager is attached to this view; handled then stays false
            // and the caller falls back.
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            if (manager != null) {
                handled = manager.load(params);
            }
        }
        return handled;
    }

    @Override
    public final void setWebViewClient(WebViewClientAdapter client) {
        // The client is stored in the shared object first. The adapter then takes the shared
        // object's getWebViewClient value, not the argument, so both refer to whatever the shared
        // object keeps.
        sharedWebViewChromium.setWebViewClient(client);
        contentsClientAdapter.webViewClient = sharedWebViewChromium.getWebViewClient();
    }

    /**
     * Creates the primary awContents. With the manager enabled it goes through createContents and
     * attaches the result to the manager. Otherwise it builds AwContents inline with an
     * InitialContentsDelegate and repeats the same target-SDK steps. Both paths end by giving the
     * contents to the shared object.
     */
    static void initForReal(WebViewChromium chromium) {
        try (org.chromium.base.metrics.a traceEvent = org.chromium.base.metrics.a.b("WebViewChromium.initForReal")) {
            if (WebViewNavigationManager.isEnabled()) {
                try (org.chromium.base.metrics.a createEvent = org.chromium.base.metrics.a
                        .b("WebViewChromium.initForReal.createNewContents")) {
                    // On a first init this.awContents is still null during this call, so
                    // createContents skips its i0 step. The field is assigned only when the call
                    // returns.
                    chromium.awContents = chromium.createContents(null, false);
                    WebViewNavigationManager.from(chromium.webView).attachContents(chromium.awContents);
                    chromium.sharedWebViewChromium.setAwContents(chromium.awContents);
                }
            } else {
                // Passes whether the target is below 21 to AwContentsStatics before the contents
                // exist, as createContents does.
                AwContentsStatics.a(chromium.appTargetSdkVersion < 21);
                chromium.awContents = new AwContents(chromium.factory.awInit.getBrowserContextOnUiThread(), chromium.webView,
                        chromium.context, new InternalAccessAdapter(chromium, 0), new NativeDrawFunctorFactory(chromium, 0),
                        chromium.contentsClientAdapter, chromium.webSettings.getAwSettings(),
                        new InitialContentsDelegate(chromium), false);
                // Targets 19 and above make this native call. A first UnsatisfiedLinkError is
                // caught and the call is retried once; a second failure propagates out of
                // initForReal.
                if (chromium.appTargetSdkVersion >= 19) {
                    try {
                        N.Mbm7UXr0();
                    } catch (UnsatisfiedLinkError e) {
                        N.Mbm7UXr0();
                    }
                }
                // Only targets below 21 call x() on the new contents.
                if (chromium.appTargetSdkVersion < 21) {
                    chromium.awContents.x();
                }
                // setLayerType ignores calls while awContents is null. Reading the view's current
                // layer type here, with no paint, carries a layer type set before creation over to
                // the contents.
                chromium.awContents.a(chromium.webView.getLayerType(), (Paint) null);
                chromium.sharedWebViewChromium.setAwContents(chromium.awContents);
            }
        }
    }

    /**
     * Builds an AwContents for the same view, context and browser context. With the manager
     * enabled, a null cachedClient gets a new CachedContentsClient around the adapter and uses the
     * primary settings. A supplied cachedClient gets an AwSettings constructed from the primary
     * settings. With the manager disabled, the adapter itself is the client.
     */
    public final AwContents createContents(CachedContentsClient cachedClient, boolean isExtraContents) {
        AwContentsStatics.a(appTargetSdkVersion < 21);
        org.chromium.android_webview.z1 contentsClient;
        if (WebViewNavigationManager.isEnabled()) {
            contentsClient = cachedClient == null ? new CachedContentsClient(contentsClientAdapter, webView) : cachedClient;
        } else {
            // Precondition, checked only when assertions are enabled: without the navigation
            // manager no cached client may be passed.
            assert cachedClient == null;
            contentsClient = contentsClientAdapter;
        }
        AwContents contents = new AwContents(factory.awInit.getBrowserContextOnUiThread(), webView, context,
                new InternalAccessAdapter(this, 0), new NativeDrawFunctorFactory(this, 0), contentsClient,
                cachedClient == null ? this.webSettings.getAwSettings() : new AwSettings(this.webSettings.getAwSettings()),
                new CreatedContentsDelegate(this), isExtraContents);
        // Only contents built with a separate AwSettings pass contents.Y() to the adapter's
        // addSettings; contents on the primary settings skip this.
        if (cachedClient != null) {
            this.webSettings.addSettings(contents.Y());
        }
        // Same target-19 native call as initForReal, retried once after a first
        // UnsatisfiedLinkError.
        if (appTargetSdkVersion >= 19) {
            try {
                N.Mbm7UXr0();
            } catch (UnsatisfiedLinkError e) {
                N.Mbm7UXr0();
            }
        }
        if (appTargetSdkVersion < 21) {
            contents.x();
        }
        contents.a(webView.getLayerType(), (Paint) null);
        // When contents already exist, the new one is passed to their i0. On first creation
        // this.awContents is null and the step is skipped.
        AwContents current = this.awContents;
        if (current != null) {
            current.i0(contents);
        }
        return contents;
    }

    /**
     * Static form of the data load through the manager. Empty data becomes an empty string, an
     * empty MIME type becomes text/html, and only the exact string base64 sets the encoded flag,
     * so BASE64 does not. Returns false when the manager is disabled or absent.
     */
    static boolean tryLoadData(WebViewChromium chromium, String data, String mimeType, String encoding) {
        if (WebViewNavigationManager.isEnabled()) {
            org.chromium.content_public.browser.o params = org.chromium.content_public.browser.o.a(
                    TextUtils.isEmpty(data) ? "" : data, TextUtils.isEmpty(mimeType) ? "text/html" : mimeType,
                    "base64".equals(encoding), null);
            WebViewNavigationManager manager = WebViewNavigationManager.from(chromium.webView);
            if (manager != null) {
                return manager.load(params);
            }
        }
        return false;
    }

    @Override
    public final void loadData(String data, String mimeType, String encoding) {
        // The engine is started before the posting decision, so it also starts for loads that are
        // then queued.
        factory.awInit.startYourEngines(true);
        // Deferred loads are captured in LoadDataTask. The assert records that only apps targeting
        // below 18 are expected to reach this path.
        if (sharedWebViewChromium.checkNeedsPost()) {
            assert appTargetSdkVersion < 18;
            factory.addTask(new LoadDataTask(this, data, mimeType, encoding));
            return;
        }
        boolean handled;
        // The same manager attempt as tryLoadData, written inline.
        if (WebViewNavigationManager.isEnabled()) {
            org.chromium.content_public.browser.o params = org.chromium.content_public.browser.o.a(
                    TextUtils.isEmpty(data) ? "" : data, TextUtils.isEmpty(mimeType) ? "text/html" : mimeType,
                    "base64".equals(encoding), null);
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            if (manager != null) {
                handled = manager.load(params);
            } else {
                handled = false;
            }
        } else {
            handled = false;
        }
        // The fallback passes the caller's original arguments, not the normalized ones, so a null
        // mimeType reaches the contents as null rather than text/html.
        if (!handled) {
            awContents.a(data, mimeType, encoding);
        }
    }

    /**
     * Static forwarders to the instance helpers. A false return leaves the fallback to awContents
     * up to the caller.
     */
    static boolean tryLoadDataWithBaseUrl(WebViewChromium chromium, String baseUrl, String data, String mimeType,
            String encoding, String historyUrl) {
        return chromium.tryLoadDataWithBaseUrlWithNavigationManager(baseUrl, data, mimeType, encoding, historyUrl);
    }

    static boolean tryLoadUrl(WebViewChromium chromium, String url, Map headers) {
        return chromium.tryLoadUrlWithNavigationManager(url, headers);
    }

    /**
     * Wraps postData in POST parameters with a form-urlencoded Content-Type header. It returns
     * false when the manager is disabled or absent and does not post anywhere else.
     */
    static boolean tryPostUrl(WebViewChromium chromium, String url, byte[] postData) {
        if (WebViewNavigationManager.isEnabled()) {
            org.chromium.content_public.browser.o params = org.chromium.content_public.browser.o.a(url, postData);
            HashMap headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            params.a(headers);
            WebViewNavigationManager manager = WebViewNavigationManager.from(chromium.webView);
            if (manager != null) {
                return manager.load(params);
            }
        }
        return false;
    }

    /**
     * Stores collaborators only; no AwContents, settings or contents client adapter exist until
     * init. The storage check on the view's context runs before any field is assigned.
     */
    public WebViewChromium(WebViewChromiumFactoryProvider factory, WebView webView, WebViewPrivateAccess privateAccess) {
        try (org.chromium.base.metrics.a traceEvent = org.chromium.base.metrics.a.b("WebViewChromium.constructor")) {
            // Runs first, so a failure here leaves no partially built provider.
            WebViewChromiumFactoryProvider.checkStorageIsNotDeviceProtected(webView.getContext());
            this.webView = webView;
            this.privateAccess = privateAccess;
            hitTestResult = new HitTestResult();
            context = org.chromium.components.embedder_support.application.b.a(webView.getContext());
            appTargetSdkVersion = context.getApplicationInfo().targetSdkVersion;
            this.factory = factory;
            shouldDisableThreadChecking = false;
            // The shared object is built from the factory's run queue and its init object;
            // checkNeedsPost calls throughout the class go to it.
            sharedWebViewChromium = new SharedWebViewChromium(factory.getRunQueue(), this.factory.getAwInit());
        }
    }

    /**
     * Reapplies a color from setBackgroundColor to newly ready contents. It does nothing if no
     * color was ever set or the primary awContents does not exist yet. The color goes to the
     * contents argument, not to this.awContents, and a deferred call carries that argument into
     * ApplyBackgroundColorTask.
     */
    public final void onContentsReady(AwContents contents) {
        if (backgroundColorSet && awContents != null) {
            if (sharedWebViewChromium.checkNeedsPost()) {
                factory.addTask(new ApplyBackgroundColorTask(this, contents));
                return;
            }
            contents.g(backgroundColor);
        }
    }

    /**
     * Returns 0 both when the color was set to 0 and when it was never set; backgroundColorSet
     * tells these apart internally.
     */
    public final int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Must run before any method that reads contentsClientAdapter or webSettings. It creates both,
     * applies target-specific settings, then queues InitForRealTask instead of creating the
     * contents inline.
     */
    @Override
    public final void init(Map params) {
        SystemClock.uptimeMillis();
        // Sampled before startYourEngines, so it shows whether Chromium was ready before this
        // call.
        boolean isFirstInit = !this.factory.awInit.isChromiumInitialized();
        try (org.chromium.base.metrics.a traceEvent = org.chromium.base.metrics.a.b("WebViewChromium.init")) {
            // Targets 18 and above pass false to startYourEngines, and checkThread then throws
            // unless its thread check passes. Older targets pass true and skip the thread check.
            if (appTargetSdkVersion >= 18) {
                this.factory.awInit.startYourEngines(false);
                checkThread();
            } else {
                this.factory.awInit.startYourEngines(true);
            }
            int targetSdk = appTargetSdkVersion;
            // Compatibility flags derived from the target SDK. A target of 22 gives false, false,
            // true, true, true for the five flags in order; a target of 15 gives true for all
            // five.
            boolean isAccessFromFileUrlsGrantedByDefault = targetSdk < 16;
            boolean areLegacyQuirksEnabled = targetSdk < 19;
            boolean allowEmptyDocumentPersistence = targetSdk <= 23;
            boolean allowGeolocationOnInsecureOrigins = targetSdk <= 23;
            boolean doNotUpdateSelectionOnMutatingSelectionRange = targetSdk <= 23;
            // The adapter is created before the settings and before InitForRealTask is queued, so
            // the contents built later receive it as their client.
            contentsClientAdapter = this.factory.createContentsClientAdapter(webView, context);
            try (org.chromium.base.metrics.a settingsEvent = org.chromium.base.metrics.a
                    .b("WebViewChromium.ContentSettingsAdapter")) {
                // params is passed through to AwSettings unchanged along with the five flags.
                AwSettings settings = new AwSettings(context, isAccessFromFileUrlsGrantedByDefault, areLegacyQuirksEnabled,
                        allowEmptyDocumentPersistence, allowGeolocationOnInsecureOrigins,
                        doNotUpdateSelectionOnMutatingSelectionRange, params);
                this.webSettings = new ContentSettingsAdapter(settings);
            }
            this.webSettings.setInitialized(true);
            // Targets below 21 get mixed content mode 0, third-party cookies accepted and b0() on
            // the settings. Targets 28 and above get Z() and a0(). A target from 21 to 27 gets
            // neither block.
            if (appTargetSdkVersion < 21) {
                this.webSettings.setMixedContentMode(0);
                this.webSettings.setAcceptThirdPartyCookies(true);
                this.webSettings.getAwSettings().b0();
            }
            if (appTargetSdkVersion >= 28) {
                this.webSettings.getAwSettings().Z();
                this.webSettings.getAwSettings().a0();
            }
            // When enabled, this clears the static sEnforceThreadChecking field of
            // android.webkit.WebView through reflection. Any lookup or access failure is swallowed
            // and leaves the field as it was.
            if (shouldDisableThreadChecking) {
                try {
                    Field declaredField = Class.forName("android.webkit.WebView")
                            .getDeclaredField("sEnforceThreadChecking");
                    declaredField.setAccessible(true);
                    declaredField.setBoolean(null, false);
                    declaredField.setAccessible(false);
                } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
                    // Thread checking stays enabled when the field is unavailable.
                }
            }
            // Creation of awContents goes to the factory's task queue, which is why setLayerType,
            // onVisibilityChanged, getProgress and others check awContents for null.
            this.factory.addTask(new InitForRealTask(this));
        }
        if (this.factory.awInit.isChromiumInitialized()) {
            if (isFirstInit) {
                SystemClock.uptimeMillis();
            } else {
                SystemClock.uptimeMillis();
            }
        }
    }

    /**
     * A deferred call blocks for the provider from GetAccessibilityNodeProviderTask. The direct
     * path returns the contents' B() value.
     */
    @Override
    public final AccessibilityNodeProvider getAccessibilityNodeProvider() {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (AccessibilityNodeProvider) factory.runOnUiThreadBlocking(new GetAccessibilityNodeProviderTask(this));
        }
        return awContents.B();
    }

    /**
     * Returns null for a null bundle, for a failed save by the contents, or when the manager is
     * enabled but not attached. With the manager attached, the manager's own saveState result is
     * returned.
     */
    @Override
    public final WebBackForwardListChromium saveState(Bundle bundle) {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (WebBackForwardListChromium) factory.runOnUiThreadBlocking(new SaveStateTask(this, bundle));
        }
        WebBackForwardListChromium empty = null;
        // The null check comes after the posting check, so a null bundle on the deferred path is
        // handed to SaveStateTask.
        if (bundle == null) {
            return null;
        }
        if (WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            return manager != null ? manager.saveState(bundle) : empty;
        }
        // After a successful save by the contents, the list comes from copyBackForwardList, which
        // repeats the engine and posting checks.
        if (!awContents.a(bundle)) {
            return null;
        }
        return copyBackForwardList();
    }

    /**
     * Unlike onSizeChanged, both the manager and the contents are notified here, the manager
     * first.
     */
    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            this.factory.addTask(new WindowVisibilityChangedTask(this, visibility));
            return;
        }
        // A missing manager is skipped, but the contents still receive the visibility.
        if (WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            if (manager != null) {
                manager.onWindowVisibilityChanged(visibility);
            }
        }
        awContents.e(visibility);
    }

    /**
     * The deferred path uses the blocking void runner, not addTask, so onMeasure does not return
     * before MeasureTask has been handed to it.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            this.factory.runVoidTaskOnUiThreadBlocking(new MeasureTask(this, widthMeasureSpec, heightMeasureSpec));
            return;
        }
        awContents.b(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * With the manager enabled, only the manager is told. If none is attached, the size change is
     * dropped. awContents hears about it only when the manager is disabled.
     */
    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            this.factory.addTask(new SizeChangedTask(this, width, height, oldWidth, oldHeight));
            return;
        }
        if (WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            if (manager != null) {
                manager.onSizeChanged(width, height, oldWidth, oldHeight);
            }
        } else {
            awContents.b(width, height, oldWidth, oldHeight);
        }
    }

    @Override
    public final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            this.factory.addTask(new OverScrolledTask(this, scrollX, scrollY, clampedX, clampedY));
            return;
        }
        awContents.a(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * Drawing starts the engine with true and hands the canvas to DrawTask through the blocking
     * runner rather than queuing it.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.runVoidTaskOnUiThreadBlocking(new DrawTask(this, canvas));
            return;
        }
        awContents.a(canvas);
    }

    @Override
    public final void autofill(SparseArray values) {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.runVoidTaskOnUiThreadBlocking(new AutofillTask(this, values));
            return;
        }
        awContents.a(values);
    }

    /**
     * Returns before the posting check while awContents is null, so visibility changes before
     * initForReal are not queued. switchContents replays the view's visibility only onto
     * replacement contents.
     */
    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        if (awContents == null) {
            return;
        }
        if (sharedWebViewChromium.checkNeedsPost()) {
            this.factory.addTask(new VisibilityChangedTask(this, changedView, visibility));
            return;
        }
        awContents.a(changedView, visibility);
    }

    @Override
    public final void onProvideAutofillVirtualStructure(ViewStructure structure, int flags) {
        this.factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            this.factory.runVoidTaskOnUiThreadBlocking(new ProvideAutofillStructureTask(this, structure, flags));
            return;
        }
        awContents.getClass();
    }

    /**
     * The adapter is kept in contentsListener so destroy can disable it later. Deferred calls
     * carry the raw listener into SetContentsListenerTask.
     */
    @Override
    public final void setContentsListener(ContentsListener listener) {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new SetContentsListenerTask(this, listener));
            return;
        }
        // The field and the contents receive the same adapter instance.
        ContentsListenerAdapter adapter = contentsListener = new ContentsListenerAdapter(listener);
        awContents.a(adapter);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            this.factory.addTask(new LayoutTask(this, changed, left, top, right, bottom));
            return;
        }
        awContents.a(changed, left, top, right, bottom);
    }

    /**
     * The focus flag is updated only on the direct path, just before forwarding, so switchContents
     * replays the last focus that reached the contents.
     */
    @Override
    public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            this.factory.addTask(new FocusChangedTask(this, focused, direction, previouslyFocusedRect));
            return;
        }
        // Assigned before forwarding so the field matches what the contents were told even if
        // forwarding throws.
        this.focused = focused;
        awContents.a(focused, direction, previouslyFocusedRect);
    }

    /**
     * The contents get O0() first. The returned value then comes from the view's own requestFocus
     * through privateAccess, not from the contents.
     */
    @Override
    public final boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        this.factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) this.factory.runOnUiThreadBlocking(new RequestFocusTask(this, direction, previouslyFocusedRect));
        }
        // Runs before the view decides, so the contents are notified even when the view declines
        // focus.
        awContents.O0();
        return privateAccess.superRequestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public final boolean onDragEvent(DragEvent event) {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) factory.runOnUiThreadBlocking(new DragEventTask(this, event));
        }
        return awContents.a(event);
    }

    /**
     * Touch, hover, generic motion, drag and key events return a Boolean from the blocking runner
     * when deferred. That Boolean is unboxed to the caller's boolean.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) factory.runOnUiThreadBlocking(new TouchEventTask(this, event));
        }
        return awContents.c(event);
    }

    @Override
    public final void addJavascriptInterface(Object object, String name) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new AddJavascriptInterfaceTask(this, object, name));
            return;
        }
        // Double-checked lookup. The unsynchronized read avoids the lock once the class is known,
        // and the second read inside the lock stops two threads from both loading it.
        if (WebViewChromium.sJavascriptInterfaceClass == null) {
            synchronized (WebViewChromium.class) {
                try {
                    if (WebViewChromium.sJavascriptInterfaceClass == null) {
                        // Loaded by name at run time. Any exception, such as a missing class,
                        // leaves the field null and is swallowed.
                        WebViewChromium.sJavascriptInterfaceClass = Class.forName("com.uc.webview.export.JavascriptInterface");
                    }
                } catch (Exception e) {
                    // Without the annotation class no interface is added.
                }
            }
        }
        Class annotationClass = WebViewChromium.sJavascriptInterfaceClass;
        // Without the annotation class the object is not exposed, and nothing reports that to the
        // caller.
        if (annotationClass == null) {
            return;
        }
        awContents.a(object, name, annotationClass);
    }

    /**
     * Mirrors saveState: null for a null bundle, a failed restore by the contents or an absent
     * manager. The manager's own result is returned when it is attached, and copyBackForwardList
     * follows a successful restore by the contents.
     */
    @Override
    public final WebBackForwardListChromium restoreState(Bundle bundle) {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (WebBackForwardListChromium) factory.runOnUiThreadBlocking(new RestoreStateTask(this, bundle));
        }
        WebBackForwardListChromium empty = null;
        if (bundle == null) {
            return null;
        }
        if (WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            return manager != null ? manager.restoreState(bundle) : empty;
        }
        // b(bundle) is the restore counterpart of the a(bundle) call in saveState; a false result
        // yields null with no history list.
        if (!awContents.b(bundle)) {
            return null;
        }
        return copyBackForwardList();
    }

    @Override
    public final void computeScroll() {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.runVoidTaskOnUiThreadBlocking(new ComputeScrollTask(this));
            return;
        }
        awContents.q();
    }

    @Override
    public final void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            this.factory.addTask(new ScrollChangedTask(this, left, top, oldLeft, oldTop));
            return;
        }
        awContents.a(left, top, oldLeft, oldTop);
    }

    @Override
    public final void onProvideVirtualStructure(ViewStructure structure) {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.runVoidTaskOnUiThreadBlocking(new ProvideVirtualStructureTask(this, structure));
            return;
        }
        awContents.a(structure);
    }

    @Override
    public final void requestPageData(ValueCallback callback) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new RequestPageDataTask(this, callback));
            return;
        }
        awContents.a(callback);
    }

    /**
     * Scripts run directly on the calling thread after checkThread. The callback is converted with
     * CallbackConverter before it reaches the contents.
     */
    @Override
    public final void evaluateJavaScript(String script, ValueCallback callback) {
        // With shouldDisableThreadChecking false, as the constructor sets it, this test is false,
        // so checkThread runs before every evaluation and the queued branch is not taken.
        if (shouldDisableThreadChecking && sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new EvaluateJavaScriptTask(this, script, callback));
        } else {
            checkThread();
            awContents.a(script, CallbackConverter.fromValueCallback(callback));
        }
    }

    @Override
    public final boolean onHoverEvent(MotionEvent event) {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) factory.runOnUiThreadBlocking(new HoverEventTask(this, event));
        }
        return awContents.b(event);
    }

    @Override
    public final int computeHorizontalScrollRange() {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Integer) factory.runOnUiThreadBlocking(new ComputeHorizontalScrollRangeTask(this));
        }
        return awContents.t();
    }

    @Override
    public final void evaluateJavaScriptInIsolatedWorld(String script, ValueCallback callback) {
        if (shouldDisableThreadChecking && sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new EvaluateJavaScriptInIsolatedWorldTask(this, script, callback));
        } else {
            checkThread();
            awContents.b(script, CallbackConverter.fromValueCallback(callback));
        }
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) factory.runOnUiThreadBlocking(new GenericMotionEventTask(this, event));
        }
        return awContents.a(event);
    }

    /**
     * Navigation queries go to the manager when it is enabled. An enabled but unattached manager
     * yields false rather than asking the contents.
     */
    @Override
    public final boolean canGoBack() {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) factory.runOnUiThreadBlocking(new CanGoBackTask(this));
        }
        // The same either-or pattern appears in canGoBackOrForward and canGoForward.
        if (WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            return manager != null ? manager.canGoBack() : false;
        }
        return awContents.e();
    }

    @Override
    public final boolean canGoBackOrForward(int steps) {
        this.factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) this.factory.runOnUiThreadBlocking(new CanGoBackOrForwardTask(this, steps));
        }
        if (WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            return manager != null ? manager.canGoBackOrForward(steps) : false;
        }
        return awContents.a(steps);
    }

    @Override
    public final boolean canGoForward() {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) factory.runOnUiThreadBlocking(new CanGoForwardTask(this));
        }
        if (WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            return manager != null ? manager.canGoForward() : false;
        }
        return awContents.f();
    }

    /**
     * canZoomIn and canZoomOut answer false when posting is needed instead of deferring, and they
     * do not start the engine.
     */
    @Override
    public final boolean canZoomIn() {
        if (sharedWebViewChromium.checkNeedsPost()) {
            return false;
        }
        return awContents.g();
    }

    @Override
    public final boolean canZoomOut() {
        if (sharedWebViewChromium.checkNeedsPost()) {
            return false;
        }
        return awContents.h();
    }

    @Override
    public final Picture capturePicture() {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Picture) factory.runOnUiThreadBlocking(new CapturePictureTask(this));
        }
        return awContents.i();
    }

    /**
     * Queued when deferred. includeDiskFiles is passed through unchanged to the contents.
     */
    @Override
    public final void clearCache(boolean includeDiskFiles) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new ClearCacheTask(this, includeDiskFiles));
            return;
        }
        awContents.a(includeDiskFiles);
    }

    @Override
    public final void clearFormData() {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new ClearFormDataTask(this));
            return;
        }
        awContents.k0();
    }

    /**
     * Exactly one target is cleared: the manager when enabled, silently skipped if not attached,
     * otherwise the contents. goBack, goBackOrForward, goForward, stopLoading and
     * pruneForwardHistory follow the same split.
     */
    @Override
    public final void clearHistory() {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new ClearHistoryTask(this));
            return;
        }
        if (WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            if (manager != null) {
                manager.clearHistory();
            }
        } else {
            awContents.k();
        }
    }

    @Override
    public final void clearMatches() {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new ClearMatchesTask(this));
            return;
        }
        awContents.l();
    }

    @Override
    public final void clearSslPreferences() {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new ClearSslPreferencesTask(this));
            return;
        }
        awContents.m();
    }

    @Override
    public final int computeHorizontalScrollOffset() {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Integer) factory.runOnUiThreadBlocking(new ComputeHorizontalScrollOffsetTask(this));
        }
        return awContents.o();
    }

    /**
     * Tears the provider down once: flags it destroyed, destroys the settings, neutralizes the
     * contents listener, detaches the manager entry and every client and listener, then destroys
     * the contents last.
     */
    @Override
    public final void destroy() {
        // When deferred, teardown is queued and destroyed stays false, so isDestroyed reads false
        // until this method runs on the direct path.
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new DestroyTask(this));
            return;
        }
        // Repeated direct calls are logged and ignored, so only the first one tears anything down.
        if (destroyed) {
            Log.e(TAG, "WebViewChromium.destroy: is already destroyed and call destroy() again");
            return;
        }
        // The flag is set before any teardown step, so a destroy reached during teardown returns
        // at the check above.
        destroyed = true;
        this.webSettings.destroy();
        ContentsListenerAdapter listener = this.contentsListener;
        // The existing listener adapter is disabled and replaced by one wrapping null before the
        // contents are destroyed at the end.
        if (listener != null) {
            listener.setEnabled(false);
            ContentsListenerAdapter emptyListener = this.contentsListener = new ContentsListenerAdapter(null);
            awContents.a(emptyListener);
        }
        // The manager entry for this view is removed only when the manager is enabled.
        if (WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager.remove(webView);
        }
        // Clients are cleared through the public setters. setWebChromeClient(null) therefore also
        // sets the custom-view setting to false, and the shared object is cleared too.
        setWebChromeClient((WebChromeClientAdapter) null);
        setWebViewClient((WebViewClientAdapter) null);
        contentsClientAdapter.clearPictureListener();
        contentsClientAdapter.setFindListener((FindListener) null);
        contentsClientAdapter.setDownloadListener((DownloadListenerAdapter) null);
        // The contents are destroyed last, after every client and listener above has been cleared.
        awContents.v();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) factory.runOnUiThreadBlocking(new DispatchKeyEventTask(this, event));
        }
        return awContents.a(event);
    }

    @Override
    public final void documentHasImages(Message message) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new DocumentHasImagesTask(this, message));
            return;
        }
        awContents.a(message);
    }

    @Override
    public final boolean onCheckIsTextEditor() {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) factory.runOnUiThreadBlocking(new CheckIsTextEditorTask(this));
        }
        return awContents.A0();
    }

    @Override
    public final void expandSelection() {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new ExpandSelectionTask(this));
            return;
        }
        awContents.A();
    }

    @Override
    public final int computeVerticalScrollRange() {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Integer) factory.runOnUiThreadBlocking(new ComputeVerticalScrollRangeTask(this));
        }
        return awContents.r();
    }

    @Override
    public final void findAllAsync(String find) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new FindAllAsyncTask(this, find));
            return;
        }
        awContents.b(find);
    }

    @Override
    public final void findNext(boolean forward) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new FindNextTask(this, forward));
            return;
        }
        awContents.b(forward);
    }

    @Override
    public final void flingScroll(int velocityX, int velocityY) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            this.factory.addTask(new FlingScrollTask(this, velocityX, velocityY));
            return;
        }
        awContents.a(velocityX, velocityY);
    }

    @Override
    public final int computeVerticalScrollOffset() {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Integer) factory.runOnUiThreadBlocking(new ComputeVerticalScrollOffsetTask(this));
        }
        return awContents.p();
    }

    @Override
    public final SslCertificate getCertificate() {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (SslCertificate) factory.runOnUiThreadBlocking(new GetCertificateTask(this));
        }
        return awContents.C();
    }

    @Override
    public final boolean getCurrentPageFullSnapshot(Bitmap.Config config, int width, int height, ValueCallback callback) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) this.factory.runOnUiThreadBlocking(
                    new GetCurrentPageFullSnapshotTask(this, config, width, height, callback));
        }
        return awContents.a(config, width, height, callback);
    }

    @Override
    public final boolean getDomSnapshot(String selector, Bitmap.Config config, ValueCallback callback) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) factory.runOnUiThreadBlocking(new GetDomSnapshotTask(this, selector, config, callback));
        }
        return awContents.a(selector, config, callback);
    }

    @Override
    public final Bitmap getFavicon() {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Bitmap) factory.runOnUiThreadBlocking(new GetFaviconTask(this));
        }
        return awContents.J();
    }

    /**
     * Reads from the factory's default HTTP auth database for this context, not from awContents.
     * The result is cast to HttpAuthDatabase, so a database of another type would throw
     * ClassCastException.
     */
    @Override
    public final String[] getHttpAuthUsernamePassword(String host, String realm) {
        this.factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (String[]) this.factory.runOnUiThreadBlocking(new GetHttpAuthUsernamePasswordTask(this, host, realm));
        }
        // Deferred lookups block for the String array from GetHttpAuthUsernamePasswordTask, so
        // both paths return a value.
        return ((HttpAuthDatabase) factory.awInit.getDefaultHttpAuthDatabase(context)).getHttpAuthUsernamePassword(host,
                realm);
    }

    /**
     * Prefers the contents' S() value. When that is null or starts with data: and the manager is
     * enabled and attached, the manager's URL is returned instead.
     */
    @Override
    public final String getOriginalUrl() {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (String) factory.runOnUiThreadBlocking(new GetOriginalUrlTask(this));
        }
        String url = awContents.S();
        // For example, contents reporting a data: URL yield manager.getUrl(). With no manager
        // attached, the null or data: value is returned unchanged.
        if ((url == null || url.startsWith("data:")) && WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            if (manager != null) {
                url = manager.getUrl();
            }
        }
        return url;
    }

    @Override
    public final String getSelection() {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (String) factory.runOnUiThreadBlocking(new GetSelectionTask(this));
        }
        return awContents.X();
    }

    @Override
    public final String getTitle() {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (String) factory.runOnUiThreadBlocking(new GetTitleTask(this));
        }
        return awContents.Z();
    }

    /**
     * Same fallback as getOriginalUrl, applied to the string from the contents' GURL.
     */
    @Override
    public final String getUrl() {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (String) factory.runOnUiThreadBlocking(new GetUrlTask(this));
        }
        GURL gurl = awContents.a0();
        // A null GURL with the manager attached returns the manager's URL. Null is returned only
        // when there is neither a GURL nor an attached manager.
        if ((gurl == null || gurl.g().startsWith("data:")) && WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            if (manager != null) {
                return manager.getUrl();
            }
        }
        return gurl == null ? null : gurl.g();
    }

    /**
     * Queued when deferred. On the direct path the manager, when enabled, handles it alone;
     * otherwise the contents do.
     */
    @Override
    public final void goBack() {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new GoBackTask(this));
            return;
        }
        if (WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            if (manager != null) {
                manager.goBack();
            }
        } else {
            awContents.h0();
        }
    }

    @Override
    public final void goBackOrForward(int steps) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            this.factory.addTask(new GoBackOrForwardTask(this, steps));
            return;
        }
        if (WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            if (manager != null) {
                manager.goBackOrForward(steps);
            }
        } else {
            awContents.b(steps);
        }
    }

    @Override
    public final void goForward() {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new GoForwardTask(this));
            return;
        }
        if (WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            if (manager != null) {
                manager.goForward();
            }
        } else {
            awContents.i0();
        }
    }

    @Override
    public final int computeVerticalScrollExtent() {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Integer) factory.runOnUiThreadBlocking(new ComputeVerticalScrollExtentTask(this));
        }
        return awContents.s();
    }

    @Override
    public final void invokeZoomPicker() {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new InvokeZoomPickerTask(this));
            return;
        }
        awContents.m0();
    }

    /**
     * The direct path answers true without consulting the contents; only the deferred path asks a
     * task.
     */
    @Override
    public final boolean shouldDelayChildPressedState() {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) factory.runOnUiThreadBlocking(new ShouldDelayChildPressedStateTask(this));
        }
        return true;
    }

    @Override
    public final void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            assert appTargetSdkVersion < 18;
            factory.addTask(new LoadDataWithBaseUrlTask(this, baseUrl, data, mimeType, encoding, historyUrl));
            return;
        }
        if (!tryLoadDataWithBaseUrlWithNavigationManager(baseUrl, data, mimeType, encoding, historyUrl)) {
            awContents.a(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * Adds a timing header holding the current wall-clock milliseconds, under the key from
     * PageLoadTimingKeys$Helper, for every non-javascript URL. A javascript: URL gets an empty
     * header map.
     */
    @Override
    public final void loadUrl(String url) {
        factory.awInit.startYourEngines(true);
        HashMap headers = new HashMap<>();
        // javascript: URLs carry no timing header, matching tryLoadUrlWithNavigationManager, which
        // also sends them straight to the contents.
        if (!url.startsWith("javascript:")) {
            long currentTimeMillis = System.currentTimeMillis();
            headers.put(PageLoadTimingKeys$Helper.key(27440108), Long.toString(currentTimeMillis));
        }
        // The header is added before the posting check, so a queued load carries the timestamp
        // from when loadUrl was called, not from when the task runs.
        if (sharedWebViewChromium.checkNeedsPost()) {
            assert appTargetSdkVersion < 18;
            factory.addTask(new LoadUrlTask(this, url, headers));
            return;
        }
        if (!tryLoadUrlWithNavigationManager(url, headers)) {
            awContents.a(url, headers);
        }
    }

    /**
     * Same as loadUrl(String) but with caller headers. A non-null map is modified in place, so the
     * caller's map gains the timing entry, and any earlier value under that key is replaced.
     */
    @Override
    public final void loadUrl(String url, Map headers) {
        factory.awInit.startYourEngines(true);
        // A null map is replaced by a fresh one, so the timing entry and the manager check always
        // have a map to work with.
        if (headers == null) {
            headers = new HashMap<>();
        }
        if (!url.startsWith("javascript:")) {
            long currentTimeMillis = System.currentTimeMillis();
            headers.put(PageLoadTimingKeys$Helper.key(27440108), Long.toString(currentTimeMillis));
        }
        if (sharedWebViewChromium.checkNeedsPost()) {
            assert appTargetSdkVersion < 18;
            factory.addTask(new LoadUrlWithHeadersTask(this, url, headers));
            return;
        }
        if (!tryLoadUrlWithNavigationManager(url, headers)) {
            awContents.a(url, headers);
        }
    }

    /**
     * Fills the shared hitTestResult from the contents' N() data and returns that same object.
     */
    @Override
    public final HitTestResult getHitTestResult() {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (HitTestResult) factory.runOnUiThreadBlocking(new GetHitTestResultTask(this));
        }
        org.chromium.android_webview.f1 data = this.awContents.N();
        // When N() returns null, the previous result object is returned with its earlier values
        // unchanged.
        if (data == null) {
            return hitTestResult;
        }
        hitTestResult.setType(data.a);
        hitTestResult.setExtra(data.b);
        hitTestResult.setHref(data.c);
        hitTestResult.setImageUrl(data.e);
        hitTestResult.setAnchorText(data.d);
        hitTestResult.setEditable(Boolean.valueOf(data.f));
        hitTestResult.setFocusable(Boolean.valueOf(data.g));
        hitTestResult.setClickable(Boolean.valueOf(data.h));
        hitTestResult.setScrollable(Boolean.valueOf(data.i));
        // j, k, l and m become left, top, right and bottom in the order of the Rect constructor.
        hitTestResult.setBounds(new Rect(data.j, data.k, data.l, data.m));
        return hitTestResult;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new ConfigurationChangedTask(this, configuration));
            return;
        }
        awContents.a(configuration);
    }

    /**
     * Returns null when posting is needed, without deferring, so no input connection is offered
     * from that thread.
     */
    @Override
    public final InputConnection onCreateInputConnection(EditorInfo info) {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return null;
        }
        return awContents.a(info);
    }

    @Override
    public final void onDetachedFromWindow() {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new DetachedFromWindowTask(this));
            return;
        }
        awContents.D0();
    }

    /**
     * onKeyDown and onKeyMultiple return false on the direct path without passing the event to the
     * contents; only onKeyUp forwards it.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        this.factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) this.factory.runOnUiThreadBlocking(new KeyDownTask(this, keyCode, event));
        }
        return false;
    }

    @Override
    public final boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        this.factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) this.factory.runOnUiThreadBlocking(new KeyMultipleTask(this, keyCode, repeatCount, event));
        }
        return false;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        this.factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) this.factory.runOnUiThreadBlocking(new KeyUpTask(this, keyCode, event));
        }
        return awContents.b(keyCode, event);
    }

    /**
     * A pre-rendering view ignores pause requests, checked even before the posting decision.
     */
    @Override
    public final void onPause() {
        // Because of this early return, paused stays false while pre-rendering, and switchContents
        // then resumes replacement contents.
        if (preRender) {
            return;
        }
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new PauseTask(this));
            return;
        }
        // Recorded only when the pause reaches the contents directly, so switchContents reapplies
        // the last delivered state.
        paused = true;
        awContents.F0();
    }

    @Override
    public final void onResume() {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new ResumeTask(this));
            return;
        }
        paused = false;
        awContents.H0();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new WindowFocusChangedTask(this, hasWindowFocus));
            return;
        }
        awContents.d(hasWindowFocus);
    }

    @Override
    public final boolean pageDown(boolean bottom) {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) factory.runOnUiThreadBlocking(new PageDownTask(this, bottom));
        }
        return awContents.e(bottom);
    }

    @Override
    public final boolean pageUp(boolean top) {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) factory.runOnUiThreadBlocking(new PageUpTask(this, top));
        }
        return awContents.f(top);
    }

    @Override
    public final void paste(String text) {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new PasteTask(this, text));
            return;
        }
        awContents.d(text);
    }

    /**
     * The native timer call runs only when the contents' c(1) is false. pauseTimers passes true
     * and resumeTimers passes false.
     */
    @Override
    public final void pauseTimers() {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new PauseTimersTask(this));
            return;
        }
        // A first UnsatisfiedLinkError is caught and the call is retried once; a second failure
        // propagates.
        if (!awContents.c(1)) {
            try {
                N.M556jcRe(true);
            } catch (UnsatisfiedLinkError e) {
                N.M556jcRe(true);
            }
        }
    }

    /**
     * Tries the manager with form-urlencoded POST parameters. If the manager does not handle the
     * post, a fresh parameter object is built for the contents.
     */
    @Override
    public final void postUrl(String url, byte[] postData) {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            assert appTargetSdkVersion < 18;
            factory.addTask(new PostUrlTask(this, url, postData));
            return;
        }
        boolean handled;
        if (WebViewNavigationManager.isEnabled()) {
            org.chromium.content_public.browser.o params = org.chromium.content_public.browser.o.a(url, postData);
            HashMap headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            params.a(headers);
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            if (manager != null) {
                handled = manager.load(params);
            } else {
                handled = false;
            }
        } else {
            handled = false;
        }
        // The fallback rebuilds the parameters instead of reusing the manager's, because those
        // exist only inside the manager branch.
        if (!handled) {
            AwContents contents = this.awContents;
            // The contents receive the post only when their c(1) is false; otherwise nothing is
            // loaded.
            if (!contents.c(1)) {
                org.chromium.content_public.browser.o params = org.chromium.content_public.browser.o.a(url, postData);
                HashMap headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                params.a(headers);
                contents.a(params);
            }
        }
    }

    /**
     * Goes straight to the contents even when the manager is enabled, unlike stopLoading and the
     * history calls.
     */
    @Override
    public final void reload() {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new ReloadTask(this));
            return;
        }
        awContents.M0();
    }

    @Override
    public final void removeJavascriptInterface(String name) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new RemoveJavascriptInterfaceTask(this, name));
            return;
        }
        awContents.e(name);
    }

    @Override
    public final boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) factory.runOnUiThreadBlocking(new RequestChildRectangleOnScreenTask(this, child, rect, immediate));
        }
        return awContents.a(child, rect, immediate);
    }

    @Override
    public final void requestFocusNodeHref(Message message) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new RequestFocusNodeHrefTask(this, message));
            return;
        }
        awContents.b(message);
    }

    @Override
    public final void requestImageRef(Message message) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new RequestImageRefTask(this, message));
            return;
        }
        awContents.c(message);
    }

    /**
     * Always returns false on the direct path. With an attached manager it only calls the static
     * onSnapshotRequested and ignores url and bitmap.
     */
    @Override
    public final boolean requestSnapshot(String url, Bitmap bitmap) {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) factory.runOnUiThreadBlocking(new RequestSnapshotTask(this, url, bitmap));
        }
        if (WebViewNavigationManager.isEnabled() && WebViewNavigationManager.from(webView) != null) {
            WebViewNavigationManager.onSnapshotRequested();
        }
        return false;
    }

    @Override
    public final void resumeTimers() {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new ResumeTimersTask(this));
            return;
        }
        if (!awContents.c(1)) {
            try {
                N.M556jcRe(false);
            } catch (UnsatisfiedLinkError e) {
                N.M556jcRe(false);
            }
        }
    }

    /**
     * Never returns null on the direct path. An absent manager or null history from the contents
     * produces a list around a newly constructed r.
     */
    @Override
    public final WebBackForwardListChromium copyBackForwardList() {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (WebBackForwardListChromium) factory.runOnUiThreadBlocking(new CopyBackForwardListTask(this));
        }
        // An enabled manager owns history, so the contents' history is not consulted even if the
        // manager is missing.
        if (WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            return manager != null ? manager.copyBackForwardList()
                    : new WebBackForwardListChromium(new org.chromium.content_public.browser.r());
        }
        // Q() may return null, which is replaced before wrapping so WebBackForwardListChromium
        // never receives null.
        org.chromium.content_public.browser.r history = awContents.Q();
        org.chromium.content_public.browser.r nonNullHistory = history == null
                ? new org.chromium.content_public.browser.r() : history;
        return new WebBackForwardListChromium(nonNullHistory);
    }

    @Override
    public final void saveWebArchive(String basename, boolean autoname, ValueCallback callback) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new SaveWebArchiveTask(this, basename, autoname, callback));
            return;
        }
        awContents.a(basename, autoname, CallbackConverter.fromValueCallback(callback));
    }

    @Override
    public final boolean saveWebPage(int type, boolean autoname, int width, int height, ValueCallback callback) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) this.factory.runOnUiThreadBlocking(
                    new SaveWebPageTask(this, type, autoname, width, height, callback));
        }
        return awContents.a(type, autoname, width, height, callback);
    }

    @Override
    public final void selectAll() {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new SelectAllTask(this));
            return;
        }
        awContents.P0();
    }

    @Override
    public final boolean selectText() {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) factory.runOnUiThreadBlocking(new SelectTextTask(this));
        }
        return awContents.Q0();
    }

    @Override
    public final void selectionDone() {
        factory.awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new SelectionDoneTask(this));
            return;
        }
        awContents.R0();
    }

    /**
     * The color is applied before it is recorded, and recorded only on the direct path, so
     * onContentsReady reapplies only colors that reached the contents.
     */
    @Override
    public final void setBackgroundColor(int color) {
        factory.awInit.startYourEngines(false);
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new SetBackgroundColorTask(this, color));
            return;
        }
        // Calling g on the contents before the fields means an exception there leaves
        // backgroundColorSet unchanged.
        awContents.g(color);
        backgroundColorSet = true;
        this.backgroundColor = color;
    }

    /**
     * Writes to the same factory database that getHttpAuthUsernamePassword reads, with the same
     * cast.
     */
    @Override
    public final void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            this.factory.addTask(new SetHttpAuthUsernamePasswordTask(this, host, realm, username, password));
            return;
        }
        ((HttpAuthDatabase) factory.awInit.getDefaultHttpAuthDatabase(context)).setHttpAuthUsernamePassword(host, realm,
                username, password);
    }

    /**
     * Ignored while awContents is null. initForReal and createContents read the view's layer type
     * directly, so a value set earlier is still applied.
     */
    @Override
    public final void setLayerType(int layerType, Paint paint) {
        if (awContents == null) {
            return;
        }
        if (sharedWebViewChromium.checkNeedsPost()) {
            this.factory.addTask(new SetLayerTypeTask(this, layerType, paint));
            return;
        }
        awContents.a(layerType, paint);
    }

    /**
     * checkThread runs first and throws before anything changes if its check fails.
     */
    @Override
    public final void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        factory.awInit.startYourEngines(false);
        checkThread();
        // The view's own layout params are set through privateAccess before the posting check, so
        // they change immediately even when the contents update is deferred.
        privateAccess.superSetLayoutParams(layoutParams);
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.runVoidTaskOnUiThreadBlocking(new SetLayoutParamsTask(this, layoutParams));
            return;
        }
        awContents.a(layoutParams);
    }

    @Override
    public final void setNetworkAvailable(boolean networkUp) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new SetNetworkAvailableTask(this, networkUp));
            return;
        }
        awContents.j(networkUp);
    }

    @Override
    public final void setOverScrollMode(int mode) {
        if (awContents == null) {
            return;
        }
        if (sharedWebViewChromium.checkNeedsPost()) {
            this.factory.addTask(new SetOverScrollModeTask(this, mode));
            return;
        }
        awContents.getClass();
    }

    @Override
    public final void setScrollBarStyle(int style) {
        if (sharedWebViewChromium.checkNeedsPost()) {
            this.factory.addTask(new SetScrollBarStyleTask(this, style));
            return;
        }
        awContents.getClass();
    }

    /**
     * Stops the manager when it is enabled, skipping silently if none is attached; otherwise stops
     * the contents.
     */
    @Override
    public final void stopLoading() {
        if (sharedWebViewChromium.checkNeedsPost()) {
            factory.addTask(new StopLoadingTask(this));
            return;
        }
        if (WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            if (manager != null) {
                manager.stopLoading();
            }
        } else {
            awContents.U0();
        }
    }

    /**
     * Returns false without zooming when the contents' g() is false; otherwise it zooms by 1.25
     * and returns true.
     */
    @Override
    public final boolean zoomIn() {
        WebViewChromiumAwInit awInit = factory.awInit;
        boolean zoomed = true;
        awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) factory.runOnUiThreadBlocking(new ZoomInTask(this));
        }
        AwContents contents = this.awContents;
        // zoomOut uses 0.8, the reciprocal of this factor: 1.25 × 0.8 = 1.0.
        if (!contents.g()) {
            zoomed = false;
        } else {
            contents.a(1.25F);
        }
        return zoomed;
    }

    /**
     * Mirror of zoomIn: h() gates the change, 0.8 is the factor, and the deferred path blocks for
     * ZoomOutTask's Boolean.
     */
    @Override
    public final boolean zoomOut() {
        WebViewChromiumAwInit awInit = factory.awInit;
        boolean zoomed = true;
        awInit.startYourEngines(true);
        if (sharedWebViewChromium.checkNeedsPost()) {
            return (Boolean) factory.runOnUiThreadBlocking(new ZoomOutTask(this));
        }
        AwContents contents = this.awContents;
        if (!contents.h()) {
            zoomed = false;
        } else {
            contents.a(0.8F);
        }
        return zoomed;
    }

    /**
     * Returns true only when the manager is enabled and attached, the parameters could be built,
     * and the manager accepts the load. With the manager disabled it returns false without
     * building anything.
     */
    private boolean tryLoadDataWithBaseUrlWithNavigationManager(String baseUrl, String data, String mimeType,
            String encoding, String historyUrl) {
        boolean enabled = WebViewNavigationManager.isEnabled();
        boolean handled = false;
        if (enabled) {
            // Empty data, MIME type, base URL and history URL become an empty string, text/html,
            // about:blank and about:blank respectively.
            String nonNullData = TextUtils.isEmpty(data) ? "" : data;
            String nonNullMimeType = TextUtils.isEmpty(mimeType) ? "text/html" : mimeType;
            String nonNullBaseUrl;
            if (TextUtils.isEmpty(baseUrl)) {
                nonNullBaseUrl = "about:blank";
            } else {
                nonNullBaseUrl = baseUrl;
            }
            String nonNullHistoryUrl;
            if (TextUtils.isEmpty(historyUrl)) {
                nonNullHistoryUrl = "about:blank";
            } else {
                nonNullHistoryUrl = historyUrl;
            }
            // A data: base URL keeps the data as given. Encoding base64 sets the base64 flag and
            // leaves the charset null; any other encoding, including null, becomes the charset
            // with the flag off.
            boolean isDataBaseUrl = nonNullBaseUrl.startsWith("data:");
            String noCharset = null;
            org.chromium.content_public.browser.o params = null;
            if (isDataBaseUrl) {
                boolean isBase64 = "base64".equals(encoding);
                params = org.chromium.content_public.browser.o.a(nonNullData, nonNullMimeType, isBase64, nonNullBaseUrl,
                        nonNullHistoryUrl, !isBase64 ? encoding : noCharset);
            } else {
                // Any other base URL, including the about:blank default, re-encodes the data: its
                // UTF-8 bytes are Base64-encoded with flags 0 and sent as base64 with charset
                // utf-8, whatever encoding was given. For example, data hi becomes aGk= plus the
                // line break that flag 0 adds.
                try {
                    params = org.chromium.content_public.browser.o.a(
                            Base64.encodeToString(nonNullData.getBytes("utf-8"), 0), nonNullMimeType, true,
                            nonNullBaseUrl, nonNullHistoryUrl, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    // utf-8 is a charset every Java platform must support, so this is not expected
                    // to run. If it does, params stays null and the method returns false, leaving
                    // the load to the contents.
                    org.chromium.base.n0.a(TAG, new Object[]{nonNullData, e});
                }
            }
            // Guards the encoding failure case, so the manager never receives null parameters.
            if (params == null) {
                return false;
            }
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            if (manager != null) {
                handled = manager.load(params);
            }
        }
        return handled;
    }

    /**
     * Reads the scale directly from the contents, with no posting check.
     */
    @Override
    public final float getScale() {
        factory.awInit.startYourEngines(true);
        return awContents.V();
    }

    /**
     * Unlike many view callbacks there is no deferred path: checkThread throws if its check fails,
     * and otherwise the contents are told directly.
     */
    @Override
    public final void onAttachedToWindow() {
        factory.awInit.startYourEngines(false);
        checkThread();
        awContents.z0();
    }

    @Override
    public final void zoomBy(float factor) {
        factory.awInit.startYourEngines(true);
        checkThread();
        this.awContents.a(factor);
    }

    @Override
    public final void saveWebArchive(String filename) {
        saveWebArchive(filename, false, null);
    }

    @Override
    public final void insertVisualStateCallback(long requestId, VisualStateCallback callback) {
        sharedWebViewChromium.insertVisualStateCallback(requestId, new VisualStateCallbackAdapter(callback));
    }

    /**
     * The percentage is passed to the settings as a float without scaling, so 150 becomes 150.0.
     */
    @Override
    public final void setInitialScale(int scaleInPercent) {
        webSettings.getAwSettings().a((float) scaleInPercent);
    }

    /**
     * Reports 100 before initForReal creates the contents, not 0.
     */
    @Override
    public final int getProgress() {
        AwContents contents = this.awContents;
        if (contents == null) {
            return 100;
        }
        return contents.O();
    }

    /**
     * Reports 0 before the contents exist.
     */
    @Override
    public final int getContentHeight() {
        AwContents contents = this.awContents;
        if (contents == null) {
            return 0;
        }
        return contents.E();
    }

    @Override
    public final void setFindListener(FindListener listener) {
        contentsClientAdapter.setFindListener(listener);
    }

    @Override
    public final void setDownloadListener(DownloadListenerAdapter listener) {
        contentsClientAdapter.setDownloadListener(listener);
    }

    /**
     * Custom views are enabled in the settings only when the adapter's class, or an ancestor below
     * WebChromeClient, declares both onShowCustomView(View, CustomViewCallback) and
     * onHideCustomView(). A null adapter disables them.
     */
    @Override
    public final void setWebChromeClient(WebChromeClientAdapter adapter) {
        AwSettings settings = this.webSettings.getAwSettings();
        boolean supportsCustomView = true;
        if (adapter != null) {
            // Custom views need both callbacks overridden somewhere below WebChromeClient.
            Class clazz = adapter.getClass();
            boolean foundShow = false;
            boolean foundHide = false;
            // Walks up from the adapter's class and stops at WebChromeClient or once both methods
            // are found, so declarations on WebChromeClient itself do not count. Example: class A
            // declares onShowCustomView and its parent B declares onHideCustomView; the walk
            // checks A, then B, and ends with both flags true.
            for (; clazz != WebChromeClient.class && (!foundShow || !foundHide); clazz = clazz.getSuperclass()) {
                if (!foundShow) {
                    try {
                        clazz.getDeclaredMethod("onShowCustomView", View.class, CustomViewCallback.class);
                        foundShow = true;
                    } catch (NoSuchMethodException e) {
                        // Not declared on this class.
                    }
                }
                if (!foundHide) {
                    try {
                        clazz.getDeclaredMethod("onHideCustomView");
                        foundHide = true;
                    } catch (NoSuchMethodException e) {
                        // Not declared on this class.
                    }
                }
            }
            // One missing override is enough to disable custom views. For example, a subclass that
            // overrides only onShowCustomView gets false.
            if (!foundShow || !foundHide) {
                supportsCustomView = false;
            }
        } else {
            supportsCustomView = false;
        }
        // The setting is updated before the client is stored, and the adapter receives the shared
        // object's chrome client rather than the argument.
        settings.n(supportsCustomView);
        sharedWebViewChromium.setWebChromeClient(adapter);
        contentsClientAdapter.setWebChromeClient(sharedWebViewChromium.getWebChromeClient());
    }

    /**
     * The target origin is turned into a string and the message's ports are converted to
     * MessagePort objects before the shared object sends them; a null targetOrigin would throw at
     * toString.
     */
    @Override
    public final void postMessageToMainFrame(WebMessage message, Uri targetOrigin) {
        sharedWebViewChromium.postMessageToMainFrame(message.getData(), targetOrigin.toString(),
                WebMessagePortAdapter.toMessagePorts(message.getPorts()));
    }

    @Override
    public final ContentSettingsAdapter getSettings() {
        return webSettings;
    }

    @Override
    public final void onProvideContentCaptureStructure(ViewStructure structure) {
        org.chromium.components.content_capture.c.a();
        awContents.a(new OnscreenContentProvider(
                org.chromium.components.embedder_support.application.b.a(webView.getContext()), webView, structure,
                awContents.f0()));
    }

    /**
     * Returns false whenever the view has no parent, without asking privateAccess.
     */
    @Override
    public final boolean isReadyInParent() {
        return webView.getParent() != null ? privateAccess.isReady() : false;
    }

    @Override
    public final void onShow() {
        awContents.J0();
    }

    @Override
    public final void onHide() {
        awContents.E0();
    }

    /**
     * checkThread guards creation; the adapter is built from the contents' U() value and the
     * document name.
     */
    @Override
    public final org.chromium.android_webview.q4 createPrintDocumentAdapter(String documentName) {
        checkThread();
        return new org.chromium.android_webview.q4(awContents.U(), documentName);
    }

    @Override
    public final void extractSmartClipData(int x, int y, int width, int height) {
        checkThread();
        awContents.extractSmartClipData(x, y, width, height);
    }

    @Override
    public final void setSmartClipResultHandler(Handler resultHandler) {
        checkThread();
        awContents.setSmartClipResultHandler(resultHandler);
    }

    @Override
    public final void setExtensionClient(ExtensionClient client) {
        contentsClientAdapter.setExtensionClient(client);
    }

    @Override
    public final void updateContext(Context context) {
        awContents.b(context);
    }

    @Override
    public final void evaluateJavaScriptForResult(String script, ValueCallback callback) {
        awContents.c(script, CallbackConverter.fromValueCallback(callback));
    }

    @Override
    public final void ensureContents() {
        awContents.getClass();
    }

    @Override
    public final void refresh() {
        awContents.V0();
    }

    @Override
    public final boolean isContentsActive() {
        return awContents.l0();
    }

    @Override
    public final void updateTopControlsState(boolean enableHiding, boolean enableShowing) {
        awContents.c(enableHiding, enableShowing);
    }

    @Override
    public final boolean isRenderProcessAvailable() {
        awContents.getClass();
        return !org.chromium.base.b0.b();
    }

    @Override
    public final boolean containsView(View view) {
        return awContents.a(view);
    }

    @Override
    public final void placeRenderView(ViewGroup group) {
        awContents.a(group);
    }

    /**
     * The flag is stored even before the contents exist. The mode (1 when pre-rendering, 0
     * otherwise) and the flag reach the contents only if they already exist, and switchContents
     * does not replay them.
     */
    @Override
    public final void setIsPreRender(boolean preRender) {
        this.preRender = preRender;
        int mode = preRender ? 1 : 0;
        AwContents contents = this.awContents;
        if (contents != null) {
            contents.j(mode);
            contents.i(preRender);
        }
    }

    @Override
    public final boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return awContents.a(keyCode, event);
    }

    @Override
    public final void setInputEnhanceControllerHeight(int height) {
        awContents.h(height);
    }

    /**
     * Replaces the view shown as top controls inside webView and tells the contents and, when
     * enabled, the manager.
     */
    @Override
    public final void setTopControls(View view) {
        View current = this.topControls;
        // The same instance again returns early, so it is not removed and re-added.
        if (current == view) {
            return;
        }
        // The old controls are removed from webView before the new ones are added, so at most one
        // top-controls view is attached through this method.
        if (current != null) {
            webView.removeView(current);
        }
        if (view != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the controls span the view's width
            // at their own height, placed at x 0, y 0.
            webView.addView(view, new AbsoluteLayout.LayoutParams(-1, -2, 0, 0));
        }
        this.topControls = view;
        awContents.b(view);
        // Unlike other manager calls, this one does not check from for null, so it needs a manager
        // attached whenever the manager is enabled.
        if (WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager.from(webView).setTopControls(view);
        }
    }

    @Override
    public final void setTopControlsHeight(int height) {
        topControlsHeight = height;
        awContents.i(height);
        if (WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager.from(webView).setTopControlsHeight(height);
        }
    }

    @Override
    public final void forceUpdateTopControlsOffset(boolean animate) {
        awContents.c(animate);
    }

    public final WebViewContentsClientAdapter getContentsClientAdapter() {
        return contentsClientAdapter;
    }

    /**
     * Makes contents the active one and replays the view state held in fields. It returns false
     * without changes when the argument is already active.
     */
    public final boolean switchContents(AwContents contents) {
        if (contents == this.awContents) {
            return false;
        }
        this.awContents = contents;
        sharedWebViewChromium.setAwContents(contents);
        // The field and the shared object are updated before the replay, so every step below
        // targets the new contents.
        AwContents current = this.awContents;
        View view = this.webView;
        current.a(view, view.getVisibility());
        this.awContents.e(this.webView.getWindowVisibility());
        // Focus is replayed with direction 130 and no previous rect, using the last value stored
        // by onFocusChanged.
        this.awContents.a(focused, 130, null);
        // Example: after a direct onPause, switching calls F0() on the new contents; after
        // onResume, or with no pause at all, it calls H0().
        if (paused) {
            this.awContents.F0();
        } else {
            this.awContents.H0();
        }
        // Top controls and their height are replayed, then S0() runs last.
        this.awContents.b(topControls);
        this.awContents.i(topControlsHeight);
        this.awContents.S0();
        return true;
    }

    /**
     * Asks the manager when it is enabled and attached; otherwise it asks the contents' P()
     * object. getForwardUrl works the same way.
     */
    @Override
    public final String getBackUrl() {
        if (WebViewNavigationManager.isEnabled() && WebViewNavigationManager.from(webView) != null) {
            return WebViewNavigationManager.from(webView).getBackUrl();
        }
        return awContents.P().getBackUrl();
    }

    @Override
    public final String getForwardUrl() {
        if (WebViewNavigationManager.isEnabled() && WebViewNavigationManager.from(webView) != null) {
            return WebViewNavigationManager.from(webView).getForwardUrl();
        }
        return awContents.P().getForwardUrl();
    }

    /**
     * Only the manager can report a cached-page load; without it the answer is false.
     */
    @Override
    public final boolean isLoadFromCachedPage() {
        if (WebViewNavigationManager.isEnabled() && WebViewNavigationManager.from(webView) != null) {
            return WebViewNavigationManager.from(webView).isLoadFromCachedPage();
        }
        return false;
    }

    /**
     * Returns false unless an enabled, attached manager captures into the bitmap; the contents are
     * never asked.
     */
    @Override
    public final boolean captureSnapshot(Boolean option, Bitmap bitmap) {
        boolean enabled = WebViewNavigationManager.isEnabled();
        boolean captured = false;
        if (enabled) {
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            if (manager != null) {
                captured = manager.captureSnapshot(option, bitmap);
            }
        }
        return captured;
    }

    /**
     * Falls back to the contents when the manager is disabled or not attached, unlike
     * captureSnapshot.
     */
    @Override
    public final boolean captureBitmap(Bitmap bitmap) {
        if (WebViewNavigationManager.isEnabled() && WebViewNavigationManager.from(webView) != null) {
            return WebViewNavigationManager.from(webView).captureBitmap(bitmap);
        }
        return awContents.a(bitmap);
    }

    @Override
    public final void pruneForwardHistory() {
        if (WebViewNavigationManager.isEnabled()) {
            WebViewNavigationManager manager = WebViewNavigationManager.from(webView);
            if (manager != null) {
                manager.pruneForwardHistory();
            }
        } else {
            awContents.L0();
        }
    }

    @Override
    public final boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public final boolean isMobileType() {
        return awContents.o0();
    }

    @Override
    public final void requestObjectData(Object object, ValueCallback callback, int x, int y, int width, int height) {
        awContents.a(object, callback, x, y, width, height);
    }

    @Override
    public final void releaseObject(Object object) {
        awContents.a(object);
    }

    @Override
    public final void requestImageByUrl(String url, int type, ValueCallback callback) {
        awContents.a(url, type, callback);
    }

    /**
     * The manager is notified without the reused flag, and the contents receive the flag in every
     * case.
     */
    @Override
    public final void notifyReuse(boolean reused) {
        if (WebViewNavigationManager.isEnabled() && WebViewNavigationManager.from(webView) != null) {
            WebViewNavigationManager.from(webView).notifyReuse();
        }
        awContents.g(reused);
    }

    @Override
    public final void requestContentData(ValueCallback callback) {
        awContents.b(callback);
    }

    @Override
    public final void markTnStart(long time, int type) {
        awContents.a(time, type);
    }

    /**
     * Returns the argument unchanged; wrapView does the same for views.
     */
    @Override
    public final Handler wrapHandler(Handler handler) {
        return handler;
    }

    @Override
    public final View wrapView(View view) {
        return view;
    }

    /**
     * This class implements ViewDelegate and ScrollDelegate itself, so both getters return this.
     */
    @Override
    public final ViewDelegate getViewDelegate() {
        return this;
    }

    @Override
    public final ScrollDelegate getScrollDelegate() {
        return this;
    }
}
