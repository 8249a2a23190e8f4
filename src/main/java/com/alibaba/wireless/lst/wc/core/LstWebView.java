/*
 * Wraps either a UC-core or a system WindVane web view inside a FrameLayout and forwards the
 * IWVWebView contract, settings, history, lifecycle and client setup to whichever core was built,
 * branching on its runtime type. Construction picks the core from a styled attribute or an
 * explicit type and falls back to the system core if building the UC core throws. It then applies
 * settings, a long-press filter, a download listener, two JavaScript bridge objects and a chrome
 * client. Every script sent through the core's single-argument evaluateJavascript is inspected, so
 * WindVane success and failure callbacks can be matched to a pending bridge request and reported
 * as a tracking event. Host code must relay onPause, onResume, onActivityResult and destroy, and
 * key codes registered through registerKeyEvent are turned into JavaScript notifications instead
 * of normal key handling.
 */
package com.alibaba.wireless.lst.wc.core;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.taobao.windvane.webview.WVWebView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.wireless.lst.platform.core.utils.ContextUtil;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.LstUcHaSwitch;
import com.alibaba.wireless.lst.wc.R;
import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.handler.IRegisterKeyEventHandler;
import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;
import com.alibaba.wireless.lst.wc.jsbridge.LstJsBridgeDispatcher;
import com.alibaba.wireless.lst.wc.utils.AlbumUtil;
import com.alibaba.wireless.lst.wc.utils.DownloadUtil;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.lst.wc.utils.UTUtil;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.extension.UCCore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LstWebView extends FrameLayout implements IWVWebView, IRegisterKeyEventHandler {
    public static final String PAGE_NAME = "Page_LST_WEBVIEW";
    private static final String TAG = "LstWebView";
    /**
     * The four prefixes identify bridge callback scripts, and onJavascriptEvaluate only parses
     * scripts that start with one of them. None of them contains a comma or an opening
     * parenthesis, so the first of each in a matching script belongs to the callback's argument
     * list.
     */
    private final static String SUCCESS_CALLBACK_PREFIX = "javascript:window.__windvane__&&window.__windvane__.onSuccess&&window.__windvane__.onSuccess";
    private final static String WINDVANE_OBJECT_SUCCESS_CALLBACK_PREFIX = "javascript:window.WindVane&&window.WindVane.onSuccess";
    private final static String FAILURE_CALLBACK_PREFIX = "javascript:window.__windvane__&&window.__windvane__.onFailure&&window.__windvane__.onFailure";
    private final static String WINDVANE_OBJECT_FAILURE_CALLBACK_PREFIX = "javascript:window.WindVane&&window.WindVane.onFailure";
    /**
     * The chosen core, set once in initWebView. The delegating methods below either call it
     * through the interface or branch on whether it is a WVWebView or a WVUCWebView.
     */
    private IWVWebView mWebView;
    /**
     * Created in init from the core and exposed to pages as "__windvane__". onJavascriptEvaluate
     * looks up callback ids here first.
     */
    private WVBridgeEngineDelegate mWVBridgeEngineDelegate;
    private final LstJsBridgeDispatcher mLstJsBridgeDispatcher = new LstJsBridgeDispatcher(this);
    /**
     * Set by onPause and cleared by onResume, so the return-from-pop event is fired only when
     * resuming after a pause.
     */
    private boolean paused;

    /**
     * Holds the background base64 image downloads started by the built-in download listener. It is
     * unsubscribed in destroy so those jobs stop with the view.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    /**
     * The last client passed to setWebChromeClient. It supplies the pending file chooser callback
     * and is the second place searched for bridge callback ids.
     */
    private LstWebChromeClient mChromeClient;

    /**
     * Only looked up in the attribute constructor. On the WebKitType constructor path it stays
     * null, so the null checks below skip logging.
     */
    private ILogger logger;

    /**
     * Maps a key code to the JavaScript event name posted when that key is released.
     */
    private SparseArray<String> mKeyEventToInterceptMap = new SparseArray<>();

    public LstWebView(Context context) {
        this(context, (AttributeSet) null);
    }

    public LstWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Skips styled attributes and builds the requested core directly.
     */
    public LstWebView(Context context, WebKitType type) {
        super(context, null);
        initWebView(context, type);
    }

    public LstWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fetched before initWebView so that a failed UC core init can be logged.
        logger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LstWebView, defStyle, defStyle);
        // The attribute stores an enum ordinal and defaults to UC. It is used as an index into
        // WebKitType.values(), so attribute values must follow the enum order.
        int type = ta.getInt(R.styleable.LstWebView_webview_type, WebKitType.UC.ordinal());
        ta.recycle();

        initWebView(context, WebKitType.values()[type]);
    }

    /**
     * The core is attached to fill the whole frame before init runs, because init reads settings
     * and the core view from it.
     */
    private void initWebView(Context context, WebKitType type) {
        switch (type) {
            case UC:
                try {
                    // Both anonymous cores run the normal evaluation first and then pass the same
                    // script to onJavascriptEvaluate for callback tracking.
                    mWebView = new WVUCWebView(context) {
                        @Override
                        public void evaluateJavascript(String function) {
                            super.evaluateJavascript(function);
                            onJavascriptEvaluate(function);
                        }
                    };

                    LstTracker.newCustomEvent(PAGE_NAME)
                              .control("init_uc_core")
                              .property("success", "true")
                              .send();
                    // Only reached when the UC core was built. Leaving the try by exception skips
                    // this break, so control falls through into the SYSTEM case.
                    break;
                } catch (Exception e) {
                    // downgrade to system core
                    if (logger != null) {
                        logger.logd(TAG, "init uc core error, downgrade to system webkit");
                    }

                    LstTracker.newCustomEvent(PAGE_NAME)
                              .control("init_uc_core_error")
                              .property("success", "false")
                              .property("trace", Log.getStackTraceString(e))
                              .send();
                }
            // Reached directly for SYSTEM or by fall-through after a UC failure, so an exception
            // from the UC core still yields a system core.
            case SYSTEM:
                mWebView = new WVWebView(context) {
                    @Override
                    public void evaluateJavascript(String function) {
                        super.evaluateJavascript(function);
                        onJavascriptEvaluate(function);
                    }
                };
                LstTracker.newCustomEvent(PAGE_NAME)
                          .control("init_system_core")
                          .property("success", "true")
                          .send();
                break;
            default:
                break;
        }

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                     ViewGroup.LayoutParams.MATCH_PARENT);
        addView((View) mWebView, layoutParams);

        init();
    }

    private void init() {
        // A long press is consumed (returns true) when there is no hit result, or when it lands on
        // a type not listed, such as an image or link. For editable text, email, geo, phone and
        // unknown targets it returns false, so default handling still happens.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final LstHitTestResult result = getHitTestResult();
                if (result == null) {
                    return true;
                }

                switch (result.getType()) {
                    case android.webkit.WebView.HitTestResult.EDIT_TEXT_TYPE:
                    case android.webkit.WebView.HitTestResult.EMAIL_TYPE:
                    case android.webkit.WebView.HitTestResult.GEO_TYPE:
                    case android.webkit.WebView.HitTestResult.PHONE_TYPE:
                    case android.webkit.WebView.HitTestResult.UNKNOWN_TYPE:
                        return false;
                    default:
                        return true;
                }
            }
        });

        // Only debug builds running the UC core send this core event.
        if (ContextUtil.isDebug(getContext()) && mWebView instanceof WVUCWebView) {
            UCCore.notifyCoreEvent(100, true);
        }

        final LstWebSettings settings = getWebSettings();
        // Pages loaded from file URLs may not read other file URLs or other origins.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        // Runs after the settings above and reads the user agent through its own fresh settings
        // wrapper.
        addAplusSettings();
        // The low-priority bid is only pushed into the settings when the UC HA switch is enabled.
        if (LstUcHaSwitch.provide().isUcHaEnable()) {
            settings.setLowPriWpkBid(LstUcHaSwitch.provide().getLowPriWpkBid());
        }

        getCoreView().setVerticalScrollBarEnabled(false);
        getCoreView().setHorizontalScrollBarEnabled(false);
        getCoreView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Download handling priority is a host context that is itself a DownloadListener, then the
        // listener registered on WebContainer, then the built-in listener below.
        if (getContext() instanceof DownloadListener) {
            setDownloadListener((DownloadListener) getContext());
        } else {
            final DownloadListener listener = WebContainer.get().getDownloadListener();
            if (listener != null) {
                setDownloadListener(listener);
            } else {
                setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(final String url, String userAgent, String contentDisposition,
                                                String mimetype, long contentLength) {
                        ToastUtil.showToast(R.string.toast_start_download);
                        // Data-URL images are handled on an io thread. An image file path is
                        // created and downloadBase64 writes into it. Success emissions are ignored
                        // and any error shows a toast. For example, a "data:image/png;base64,..."
                        // URL takes this branch, while any other URL goes to DownloadManager.
                        if (url != null && url.startsWith("data:image")) {
                            compositeSubscription.add(Observable.fromCallable(new Callable<String>() {
                                @Override
                                public String call() throws Exception {
                                    return AlbumUtil.createImageFile().getPath();
                                }
                            }).flatMap(new Func1<String, Observable<?>>() {
                                @Override
                                public Observable<?> call(String path) {
                                    return DownloadUtil.downloadBase64(url, path);
                                }
                            }).subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object object) {

                                }
                            }, new Action1<Throwable>() {

                                @Override
                                public void call(Throwable throwable) {
                                    ToastUtil.showToast(R.string.toast_download_error);
                                }
                            }));
                        } else {
                            try {
                                // Other URLs are queued with the system DownloadManager into the
                                // app's external Downloads folder, named by the URL's last path
                                // segment and shown with a completion notification. Any exception,
                                // including a failed parse or enqueue, ends in an error toast.
                                DownloadManager dm =
                                        (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                                final Uri uri = Uri.parse(url);
                                dm.enqueue(
                                        new DownloadManager.Request(uri).setNotificationVisibility(
                                                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                                                        .setVisibleInDownloadsUi(true)
                                                                        .setDestinationInExternalFilesDir(getContext(),
                                                                                                          Environment.DIRECTORY_DOWNLOADS,
                                                                                                          uri.getLastPathSegment())
                                          );
                            } catch (Exception ignore) {
                                ToastUtil.showToast(R.string.toast_download_error);
                            }
                        }

                        // The hosting activity is finished right after the download is started or
                        // queued, without waiting for it to complete.
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                });
            }
        }

        // The delegate is built here, after the core exists, and both bridge objects are
        // registered before the chrome client is set.
        mWVBridgeEngineDelegate = new WVBridgeEngineDelegate(mWebView);
        addJavascriptInterface(mLstJsBridgeDispatcher, "ali1688");
        addJavascriptInterface(mWVBridgeEngineDelegate, "__windvane__");
        // Setting the chrome client also stores it in mChromeClient, which destroy,
        // onActivityResult and onJavascriptEvaluate read.
        setWebChromeClient(new LstWebChromeClient(getContext()));
    }

    /**
     * 为 user agent 追加 APLUS 标识
     */
    public void addAplusSettings() {

        try {
            LstWebSettings settings = getWebSettings();
            if (settings == null) {
                return;
            }
            String ua = settings.getUserAgentString();

            // The contains check keeps the marker from being appended twice if this is called
            // again. A null user agent is left untouched.
            if (ua != null && !ua.contains("UT4Aplus")) {
                ua = ua + ",UT4Aplus/0.2.29";
                settings.setUserAgentString(ua);
            }
        } catch (Exception e) {
            // Failures are reported as a tracking event with the stack trace instead of
            // propagating to the caller.
            LstTracker.newCustomEvent("Winvane")
                      .arg1("addAplusSettings_Error")
                      .property("stacktrace", Log.getStackTraceString(e))
                      .send();
        }
    }

    public IWVWebView getCoreWebView() {
        return mWebView;
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * The methods below branch on the concrete core class. Those returning a value raise a
     * NullPointerException through throw null when the core is neither type, while void ones such
     * as this skip the call.
     */
    public void reload() {
        if (mWebView instanceof WVWebView) {
            ((WVWebView) mWebView).reload();
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView) mWebView).reload();
        }
    }

    public WVUIModel getWVUIModel() {
        if (mWebView instanceof WVWebView) {
            return ((WVWebView) mWebView).getWvUIModel();
        } else if (mWebView instanceof WVUCWebView) {
            return ((WVUCWebView) mWebView).getWvUIModel();
        } else {
            throw null;
        }
    }

    public boolean isAlive() {
        if (mWebView instanceof WVWebView) {
            return ((WVWebView) mWebView).isAlive();
        } else if (mWebView instanceof WVUCWebView) {
            // The UC core names its liveness check isLive.
            return ((WVUCWebView) mWebView).isLive();
        } else {
            throw null;
        }
    }

    public void postUrl(String url, byte[] postData) {
        // UC is checked first here, the reverse of the other methods. With neither core, the
        // failure is only logged.
        if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView) mWebView).postUrl(url, postData);
        } else if (mWebView instanceof WVWebView) {
            ((WVWebView) mWebView).postUrl(url, postData);
        } else {
            if (logger != null) {
                logger.loge(TAG, "failed to post data", new RuntimeException());
            }
        }
    }

    @Override
    public void refresh() {
        mWebView.refresh();
    }

    @Override
    public String getUrl() {
        return mWebView.getUrl();
    }

    @Override
    public void evaluateJavascript(String function) {
        mWebView.evaluateJavascript(function);
    }

    @Override
    public void evaluateJavascript(String function, ValueCallback<String> callback) {
        mWebView.evaluateJavascript(function, callback);
    }

    @Override
    public int getPageLoadedCount() {
        // Returns a fixed 0 instead of asking the core.
        return 0;
    }

    @Override
    public boolean back() {
        return mWebView.back();
    }

    @Override
    public void fireEvent(String event, String data) {
        mWebView.fireEvent(event, data);
    }

    @Override
    public String getDataOnActive() {
        return mWebView.getDataOnActive();
    }

    @Override
    public void setDataOnActive(String data) {
        mWebView.setDataOnActive(data);
    }

    @Override
    public View getView() {
        return mWebView.getView();
    }

    @Override
    public void showLoadingView() {
        mWebView.showLoadingView();
    }

    @Override
    public void hideLoadingView() {
        mWebView.hideLoadingView();
    }

    @Override
    public void clearCache() {
        mWebView.clearCache();
    }

    @Override
    public boolean canUseGlobalUrlConfig() {
        // The URL config and allow-all-open members report false and ignore their setters. Nothing
        // is forwarded to the core.
        return false;
    }

    @Override
    public void setGlobalUrlConfigSwitch(boolean enabled) {

    }

    @Override
    public boolean canUseUrlConfig() {
        return false;
    }

    @Override
    public void setUrlConfigSwitch(boolean enabled) {

    }

    @Override
    public void setAllowAllOpen(boolean allowAllOpen) {

    }

    @Override
    public boolean allowAllOpen() {
        return false;
    }

    @Override
    public void addJsObject(String key, Object value) {
        mWebView.addJsObject(key, value);
    }

    @Override
    public Object getJsObject(String key) {
        return mWebView.getJsObject(key);
    }

    @Override
    public Context _getContext() {
        return getContext();
    }

    @Override
    public String getUserAgentString() {
        return mWebView.getUserAgentString();
    }

    @Override
    public void setUserAgentString(String ua) {
        mWebView.setUserAgentString(ua);
    }

    public void removeJavascriptInterface(String name) {
        if (mWebView instanceof WVWebView) {
            ((WVWebView) mWebView).removeJavascriptInterface(name);
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView) mWebView).removeJavascriptInterface(name);
        }
    }

    public void addJavascriptInterface(Object object, String name) {
        // The system core only receives interfaces on API 17 and later. Below that, or for a UC
        // core, only a WVUCWebView gets the object, so on an older system core the call registers
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !(mWebView instanceof WVWebView)) {
            if (mWebView instanceof WVUCWebView) {
                ((WVUCWebView) mWebView).addJavascriptInterface(object, name);
            }
        } else {
            ((WVWebView) mWebView).addJavascriptInterface(object, name);
        }
    }

    public View getCoreView() {
        if (mWebView instanceof WVWebView) {
            // The system core is itself the view, whereas the UC core exposes a separate inner
            // view.
            return (WVWebView) mWebView;
        } else if (mWebView instanceof WVUCWebView) {
            return ((WVUCWebView) mWebView).getCoreView();
        } else {
            throw null;
        }
    }

    public void setDownloadListener(final DownloadListener listener) {
        // The system core takes the Android listener directly. The UC core uses its own
        // DownloadListener type, so the Android listener is wrapped and each call is forwarded
        // with the same arguments; null is passed through to clear it.
        if (mWebView instanceof WVWebView) {
            ((WVWebView) mWebView).setDownloadListener(listener);
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView) mWebView).setDownloadListener(listener == null ? null :
                                                                 new com.uc.webview.export.DownloadListener() {
                                                                     @Override
                                                                     public void onDownloadStart(String url, String userAgent,
                                                                                                 String contentDisposition, String mimetype,
                                                                                                 long contentLength) {
                                                                         listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                                                                     }
                                                                 });
        }
    }

    public LstHitTestResult getHitTestResult() {
        if (mWebView instanceof WVWebView) {
            // Both core results are converted into LstHitTestResult, so callers such as the
            // long-press listener see one type.
            return LstHitTestResult.fromAndroidHitTestResult(((WVWebView) mWebView).getHitTestResult());
        } else if (mWebView instanceof WVUCWebView) {
            return LstHitTestResult.fromUcHitTestResult(((WVUCWebView) mWebView).getHitTestResult());
        } else {
            throw null;
        }
    }

    public boolean canGoBack() {
        if (mWebView instanceof WVWebView) {
            return ((WVWebView) mWebView).canGoBack();
        } else if (mWebView instanceof WVUCWebView) {
            return ((WVUCWebView) mWebView).canGoBack();
        } else {
            throw null;
        }
    }

    public void goBack() {
        if (mWebView instanceof WVWebView) {
            ((WVWebView) mWebView).goBack();
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView) mWebView).goBack();
        }
    }

    public void setWebViewClient(LstWebViewClient client) {
        // The LstWebViewClient wrapper supplies a separate client object for each core type, and
        // null clears the client on either.
        if (mWebView instanceof WVWebView) {
            ((WVWebView) mWebView).setWebViewClient(client != null ? client.getWebViewClient() : null);
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView) mWebView).setWebViewClient(client != null ? client.getUcWebViewClient() : null);
        }
    }

    public void setWebChromeClient(LstWebChromeClient client) {
        if (mWebView instanceof WVWebView) {
            ((WVWebView) mWebView).setWebChromeClient(client != null ? client.getWebChromeClient() : null);
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView) mWebView).setWebChromeClient(client != null ? client.getUcWebChromeClient() : null);
        }

        // Stored even when null, replacing the earlier client.
        mChromeClient = client;
    }

    public void destroy() {
        // Background downloads are cancelled and key interceptions cleared first. A back-key event
        // is then fired to the page while the core still exists, and only then is the core
        // destroyed. Finally the bridge dispatcher, delegate and chrome client release their
        // state; this relies on mChromeClient having been set, as init does.
        compositeSubscription.unsubscribe();
        mKeyEventToInterceptMap.clear();
        mWebView.fireEvent("WV.Event.Key.Back", null);
        if (mWebView instanceof WVWebView) {
            ((WVWebView) mWebView).destroy();
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView) mWebView).destroy();
        }

        mLstJsBridgeDispatcher.onDestroy();
        mWVBridgeEngineDelegate.onDestroy();
        mChromeClient.onDestroy();
    }

    public void onPause() {
        if (mWebView instanceof WVWebView) {
            ((WVWebView) mWebView).onPause();
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView) mWebView).onPause();
        }

        // The dispatcher is paused after the core.
        mLstJsBridgeDispatcher.onPause();
        paused = true;
    }

    public void onResume() {
        // Pages are told they returned from a popped page only on a resume that follows onPause.
        // The first resume fires nothing.
        if (paused) {
            mWebView.fireEvent("WindVane.fromWebViewPop", null);
        }

        paused = false;
        if (mWebView instanceof WVWebView) {
            ((WVWebView) mWebView).onResume();
        } else if (mWebView instanceof WVUCWebView) {
            ((WVUCWebView) mWebView).onResume();
        }
        // The dispatcher resumes after the core, mirroring onPause.
        mLstJsBridgeDispatcher.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 8012: file chooser request
        if (requestCode != 8012) {
            // Any other request code goes to the core first and then to the bridge dispatcher.
            if (mWebView instanceof WVWebView) {
                ((WVWebView) mWebView).onActivityResult(requestCode, resultCode, data);
            } else if (mWebView instanceof WVUCWebView) {
                ((WVUCWebView) mWebView).onActivityResult(requestCode, resultCode, data);
            }

            mLstJsBridgeDispatcher.onActivityResult(requestCode, resultCode, data);
        } else {
            // The file chooser result is parsed with the UC FileChooserParams helper whichever
            // core is active and delivered to the pending callback. The callback is then cleared
            // so a repeated result is dropped. With no pending callback the result is ignored.
            if (mChromeClient != null && mChromeClient.mFilePathCallback != null) {
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                mChromeClient.mFilePathCallback.onReceiveValue(results);
                mChromeClient.mFilePathCallback = null;
            }
        }
    }

    public LstWebSettings getWebSettings() {
        // Each call wraps the core's settings in a new LstWebSettings. It returns null before a
        // core exists, which addAplusSettings checks.
        if (mWebView == null) {
            return null;
        } else if (mWebView instanceof WVWebView) {
            return new LstWebSettings(((WVWebView) mWebView).getSettings());
        } else if (mWebView instanceof WVUCWebView) {
            return new LstWebSettings(((WVUCWebView) mWebView).getSettings());
        } else {
            throw null;
        }
    }

    @Override
    public boolean _post(Runnable runnable) {
        return mWebView._post(runnable);
    }

    /**
     * Parses a bridge callback script of the form prefix(callbackId,'result'); and reports it. For
     * "javascript:window.WindVane&&window.WindVane.onSuccess('12','{"a":1}');", start is the "("
     * index and the quote after it yields id 12. The result runs from two characters past the
     * first comma to three before the end, giving {"a":1}.
     */
    private void onJavascriptEvaluate(String function) {
        if (function == null) { return; }

        if (!function.startsWith(SUCCESS_CALLBACK_PREFIX) && !function.startsWith(
                WINDVANE_OBJECT_SUCCESS_CALLBACK_PREFIX) && !function.startsWith(FAILURE_CALLBACK_PREFIX) && !function.startsWith(
                WINDVANE_OBJECT_FAILURE_CALLBACK_PREFIX)) {
            return;
        }

        int start = function.indexOf("(");
        if (start == -1) {
            return;
        }

        String callbackId;
        String ret;
        try {
            int end;

            // A quote right after the parenthesis means the id is quoted, so one character is
            // trimmed on each side. For onSuccess(12,'x'); the unquoted id is 12 and the result is
            // x.
            if (function.substring(start + 1, start + 2).equals("'")) {
                callbackId = function.substring(start + 2, (end = function.indexOf(",")) - 1);
            } else {
                callbackId = function.substring(start + 1, (end = function.indexOf(",")));
            }

            // Skips the comma and the opening quote of the result, then drops the closing quote,
            // parenthesis and semicolon. Malformed scripts that make substring throw are ignored
            // without reporting.
            ret = function.substring(end + 2, function.length() - 3);
        } catch (Exception ignore) {
            return;
        }

        // Requests are looked up in the bridge delegate first, then in the chrome client. An id
        // found in neither is not reported.
        WVMethodContext methodContext = mWVBridgeEngineDelegate.popRequest(callbackId);
        if (methodContext == null) {
            if (mChromeClient == null) { return; }
            methodContext = mChromeClient.popRequest(callbackId);
            if (methodContext == null) { return; }
        }

        // The request's own fields plus the parsed result go into one windvane_jsbridge tracking
        // event.
        Map<String, String> map = methodContext.toMap();
        map.put("result", ret);

        UTUtil.customEvent("windvane_jsbridge", map);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a key release posts the registered event and consumes the key; the matching key
        // press still goes through normal dispatch. For example, after
        // registerKeyEvent(KEYCODE_BACK, "back"), ACTION_DOWN reaches super. ACTION_UP instead
        // posts "back" with data status true to the page and returns true.
        String eventName = mKeyEventToInterceptMap.get(event.getKeyCode());
        if (event.getAction() == KeyEvent.ACTION_UP && eventName != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("status", true);
            WVStandardEventCenter.postNotificationToJS(mWebView, eventName,
                                                       new JsBridgeResult().setData(data).toString());
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void registerKeyEvent(int keyCode, String event) {
        // Registering an already mapped key code replaces its event name.
        mKeyEventToInterceptMap.put(keyCode, event);
    }

    @Override
    public void unRegisterKeyEvent(int keyCode) {
        // Removing a key code that was never registered leaves the map unchanged.
        mKeyEventToInterceptMap.remove(keyCode);
    }
}
