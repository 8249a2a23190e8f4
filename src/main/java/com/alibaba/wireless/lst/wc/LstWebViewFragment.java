/*
 * A fragment that hosts one LstWebView. It builds the view lazily with the kernel type taken from
 * its arguments, attaches replaceable page and chrome clients plus a loading view, then loads the
 * remembered URL once the view exists. The inner client classes feed page events back into the
 * fragment. Page start reads URL query parameters to hide the action bar, make the status bar
 * transparent or set the title. Progress after a received title schedules the loading view to hide
 * three seconds later. Page finish runs a meta script whose result can hide the navigation bar.
 */
package com.alibaba.wireless.lst.wc;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVMetaManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.core.LstWebChromeClient;
import com.alibaba.wireless.lst.wc.core.LstWebView;
import com.alibaba.wireless.lst.wc.core.LstWebViewClient;
import com.alibaba.wireless.lst.wc.core.WebKitType;
import com.alibaba.wireless.lst.wc.utils.IStatusBar;
import com.alibaba.wireless.lst.wc.utils.WebviewUtil;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LstWebViewFragment extends Fragment {

    /**
     * Registered with WVMetaManager in setMetaKeys and read back in getMetaInfo; the value "true"
     * hides the action bar, and "HideStatusBar" also hides the status bar.
     */
    public static final String META_KEY_HIDE_NAV_BAR = "WV.Meta.Nav.HideNavBar";

    /**
     * Argument key whose int is used as an index into WebKitType.values() in onCreate.
     */
    public static String TYPE = "type";

    private LstWebView mWebView;

    private LstWebViewClient mWebClient;

    private LstWebChromeClient mChromeClient;

    private View mLoadingView;

    private String url;

    /**
     * When non-null, loadUrl posts this body instead of doing a plain load.
     */
    private byte[] postData;

    /**
     * Replaced in onCreate from the arguments, but read only when getWebView first builds the
     * view, so later changes do not affect the existing view.
     */
    private WebKitType type = WebKitType.UC;

    /**
     * Cleared on every page start and set by onReceivedTitle; while true, each progress change
     * restarts the delayed loading-view hide.
     */
    private boolean receivedTitle;

    /**
     * The pending three-second timer from hideLoadingViewDelay, or null when none is armed.
     */
    private Subscription delayCloseLoadingViewSub = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The stored int must be a valid ordinal; a missing key keeps the current default.
            type = WebKitType.values()[args.getInt(TYPE, type.ordinal())];
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the URL survives recreation; postData is not saved, so a restored fragment reloads
        // the URL without a body.
        outState.putString("url", url);
    }

    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    /**
     * The URL and body are stored even before the view exists, so onCreateView can replay them; a
     * null or empty URL is ignored and keeps the earlier values.
     */
    public void loadUrl(String url, byte[] postData) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        this.postData = postData;
        if (mWebView != null) {
            if (postData != null) {
                mWebView.postUrl(url, postData);
            } else {
                mWebView.loadUrl(url);
            }
        }
    }

    public void refresh() {
        if (mWebView != null) {
            mWebView.refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The timer is cancelled before the view is destroyed so its callback does not outlive it;
        // the callback also checks for a null view.
        cancelHideLoadingViewDelay();

        if (mWebView != null) {
            mWebView.destroy();
            // Nulling the field lets a later onCreateView build a fresh LstWebView through
            // getWebView.
            mWebView = null;
        }
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
        super.onResume();
    }

    private void cancelHideLoadingViewDelay() {
        if (delayCloseLoadingViewSub == null) {
            return;
        }

        delayCloseLoadingViewSub.unsubscribe();
        delayCloseLoadingViewSub = null;
    }

    /**
     * Each call restarts the countdown, so a run of progress events postpones the hide until three
     * seconds after the last one, unless onPageFinished cancels it first.
     */
    private void hideLoadingViewDelay() {
        cancelHideLoadingViewDelay();

        // The timer runs on the computation scheduler, but the callback is moved to the main
        // thread because it touches the view.
        delayCloseLoadingViewSub = Observable.timer(3, TimeUnit.SECONDS).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (mWebView == null || mWebView.getWVUIModel() == null) {
                            return;
                        }
                        mWebView.getWVUIModel().hideLoadingView();
                    }
                });
    }

    /**
     * Returns true when a title parameter was applied. For example, a query of
     * __showtitle__=Shop&title=Other sets the title to Shop, because the checks run in order:
     * __existtitle__ ("1" or "true"), disableNav=YES, __showtitle__, then title.
     */
    protected boolean onPageStarted(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri url_uri = Uri.parse(url);
        // Uri.getQueryParameter throws on opaque URIs, and a URL without a query has nothing to
        // read.
        if (url_uri.isOpaque() || url_uri.getQuery() == null) {
            return false;
        }
        // This status-bar check runs on its own, before the title checks, so it applies whatever
        // they decide.
        if ("true".equals(url_uri.getQueryParameter("status_bar_transparent"))) {
            // 半透明状态栏
            if (getActivity() instanceof IStatusBar) {
                ((IStatusBar) getActivity()).hideStatusBar();
            }
        }
        String existtitle = url_uri.getQueryParameter("__existtitle__");
        if ("1".equals(existtitle) || "true".equals(existtitle)) {
            onUrlHideTitleParam(url);
            return true;
        } else if ("YES".equals(url_uri.getQueryParameter("disableNav"))) {
            onUrlHideTitleParam(url);
            return true;
        } else {
            String title = url_uri.getQueryParameter("__showtitle__");
            if (!TextUtils.isEmpty(title)) {
                onUrlTitleParam(url, title);
                return true;
            }
            title = url_uri.getQueryParameter("title");
            if (!TextUtils.isEmpty(title)) {
                onUrlTitleParam(url, title);
                return true;
            }
        }
        return false;
    }

    protected void onUrlHideTitleParam(String url) {
        // The platform action bar is tried first; the support action bar is used only when there
        // is no platform one and the activity is an AppCompatActivity.
        ActionBar actBar = getActivity().getActionBar();
        if (actBar != null) {
            actBar.hide();
            return;
        }
        if (!(getActivity() instanceof AppCompatActivity)) {
            return;
        }
        androidx.appcompat.app.ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
    }

    protected void onUrlTitleParam(String url, String title) {
        // A detached fragment has no activity, so the case is logged as a tracker event and the
        // title is skipped.
        if (getActivity() == null) {
            LstTracker.newCustomEvent("Page_LST_WEBVIEW")
                    .control("onUrlTitleParam")
                    .property("getActivity", "isNull")
                    .send();
            return;
        }
        getActivity().setTitle(title);
    }

    /**
     * The factories below are overridable hooks; onCreateView calls each one only while its field
     * is still null.
     */
    protected LstWebViewClient createWebViewClient() {
        return new LstWebViewClientCompat(getActivity());
    }

    protected LstWebChromeClient createWebChromeClient() {
        return new LstWebChromeClientCompat(getActivity());
    }

    protected View createLoadingView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.layout_webview_loading, null);
    }

    /**
     * The class is non-static so its callbacks can reach the fragment's fields and hooks.
     */
    public class LstWebViewClientCompat extends LstWebViewClient {
        public LstWebViewClientCompat(Context context) {
            super(context);
        }

        @Override
        public void onPageStarted(IWVWebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LstWebViewFragment.this.onPageStarted(url);
            // The flag is reset after the URL hook so that progress on the new page waits for its
            // own title.
            receivedTitle = false;
        }

        @Override
        public void onPageFinished(IWVWebView view, String url) {
            super.onPageFinished(view, url);

            // A finished page drops any pending delayed hide.
            cancelHideLoadingViewDelay();

            // Page meta tags are re-read after every finished load.
            getMetaInfo(url);
        }
    }

    public class LstWebChromeClientCompat extends LstWebChromeClient {
        public LstWebChromeClientCompat(Context context) {
            super(context);
        }

        @Override
        public void onProgressChanged(IWVWebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress that arrives before the current page's title does nothing.
            if (receivedTitle) {
                hideLoadingViewDelay();
            }
        }

        @Override
        public void onReceivedTitle(IWVWebView view, String title) {
            super.onReceivedTitle(view, title);
            if (getActivity() == null) {
                LstTracker.newCustomEvent("Page_LST_WEBVIEW")
                        .control("onReceivedTitle")
                        .property("getActivity", "isNull")
                        .send();
                return;
            }
            getActivity().setTitle(title);

            receivedTitle = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The saved URL is used only when loadUrl did not set one before the view was created.
        if (TextUtils.isEmpty(url) && savedInstanceState != null) {
            url = savedInstanceState.getString("url");
        }

        // The web view is built first so that the setters below attach the clients and loading
        // view to it immediately.
        View webview = getWebView();

        if (mWebClient == null) {
            mWebClient = createWebViewClient();
        }
        // Clients and the loading view are reused across view recreation; the setters re-attach
        // them to the new web view.
        setWebViewClient(mWebClient);
        if (mChromeClient == null) {
            mChromeClient = createWebChromeClient();
        }
        setWebChromeClient(mChromeClient);
        if (mLoadingView == null) {
            mLoadingView = createLoadingView();
        }
        setLoadingView(mLoadingView);

        // Registers the one key that getMetaInfo reads back.
        setMetaKeys();

        // Replays a URL stored before the view existed; an empty URL makes this a no-op.
        loadUrl(url, postData);

        return webview;
    }

    private void setMetaKeys() {
        String[] metakeys = new String[]{ META_KEY_HIDE_NAV_BAR };
        WVMetaManager.getInstance().setMetaKeys(metakeys);
    }

    /**
     * A null view is ignored and keeps the previous one; otherwise loading display is enabled with
     * this view.
     */
    public void setLoadingView(View loadingView) {
        if (loadingView == null) {
            return;
        }
        mLoadingView = loadingView;
        if (mWebView != null) {
            mWebView.getWVUIModel().enableShowLoading();
            mWebView.getWVUIModel().setLoadingView(mLoadingView);
        }
    }

    public void setWebViewClient(LstWebViewClient webViewClient) {
        if (webViewClient == null) {
            return;
        }
        mWebClient = webViewClient;
        if (mWebView != null) {
            mWebView.setWebViewClient(mWebClient);
        }
    }

    public void setWebChromeClient(LstWebChromeClient webChromeClient) {
        if (webChromeClient == null) {
            return;
        }
        mChromeClient = webChromeClient;
        if (mWebView != null) {
            mWebView.setWebChromeClient(mChromeClient);
        }
    }

    public IWVWebView getCoreWebView() {
        if (mWebView == null) {
            return null;
        }

        return mWebView.getCoreWebView();
    }

    /**
     * The view is created lazily, sized to fill its parent and fixed to the kernel type at first
     * call, then reused until onDestroyView clears it.
     */
    public LstWebView getWebView() {
        if (mWebView == null) {
            mWebView = new LstWebView(getActivity(), type);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(layoutParams);
        }
        return mWebView;
    }

    /**
     * Returns true when the web history handled the back press; false leaves it to the caller.
     */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the web view only; it is dropped when the view is gone.
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void getMetaInfo(final String url) {
        try {
            if (mWebView == null) {
                return;
            }
            // With no script there is nothing to evaluate.
            String js2Run = WebviewUtil.getMetaDataScript();
            if (js2Run == null) {
                return;
            }
            mWebView.evaluateJavascript(js2Run, new ValueCallback<String>(){

                @Override
                public void onReceiveValue(String value) {
                    try {
                        // The raw script result is stored in the shared manager and then read back
                        // in parsed form.
                        WVMetaManager.getInstance().setMetaData(value);
                        JSONObject metaData = WVMetaManager.getInstance().getMetaData();
                        if (metaData != null && metaData.has(META_KEY_HIDE_NAV_BAR)) {
                            String hideNavBar = metaData.optString(META_KEY_HIDE_NAV_BAR, "");
                            // Both "true" and "HideStatusBar" hide the action bar; only the latter
                            // also hides the status bar, and any other value is ignored.
                            if ("true".equals(hideNavBar)) {
                                onUrlHideTitleParam(url);
                            } else if ("HideStatusBar".equals(hideNavBar)) {
                                onUrlHideTitleParam(url);
                                if (getActivity() instanceof IStatusBar) {
                                    ((IStatusBar) getActivity()).hideStatusBar();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            });
        } catch (Exception e2) {
            // ignore
        }
    }
}
