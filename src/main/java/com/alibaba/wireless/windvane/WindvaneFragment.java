/*
 * Web-view fragment used by WindvaneActivity that adds load timing, link routing, title-bar
 * control and event bridging. Its web view client records start times per URL and reports slow
 * loads. After each load it injects a script that may add a share button, and it sends native,
 * custom-action and non-http links out of the web view. Its chrome client drives the loading view
 * from progress, closes the activity on a console signal, and skips a page title once one has been
 * set from URL parameters. onViewCreated installs the error view and the bus subscriptions that
 * push app events into the page, and onDestroyView releases them.
 */
package com.alibaba.wireless.windvane;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.lst.business.LstTimer;
import com.alibaba.lst.business.events.AddedToCartEvent;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.LstWebViewFragment;
import com.alibaba.wireless.lst.wc.core.LstWebChromeClient;
import com.alibaba.wireless.lst.wc.core.LstWebViewClient;
import com.alibaba.wireless.lst.wc.handler.IActionBar;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.windvane.intercepter.AliWVSchemeIFilter;
import com.alibaba.wireless.windvane.intercepter.UrlConfig;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class WindvaneFragment extends LstWebViewFragment {
    /**
     * Loading view, created lazily and reused on later calls; it is separate from the error view
     * built in onViewCreated.
     */
    private NetResultView netResultView;
    private Subscription subscription;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Set by onUrlTitleParam and cleared by onReceivedTitle, so exactly the next page title is
     * skipped.
     */
    private boolean mIsTitleHandled = false;

    @Override
    protected android.view.View createLoadingView() {
        if (netResultView == null) {
            netResultView = new NetResultView(getActivity());
        }
        return netResultView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(getActivity(), UTPageStatus.UT_H5_IN_WebView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isActivityAlive() {
        Activity activity = getActivity();
        // Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing
        // alone.
        return activity != null && !activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }

    @Override
    protected LstWebViewClient createWebViewClient() {
        return new LstWebViewClientCompat(getActivity()) {
            // Start time per URL string; a page that finishes under a different URL than it
            // started with is reported as having no start time.
            private Map<String, Long> mStartTimes = new HashMap<>();

            private void checkLoadPerformance(String url, long curTs) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Long startTs = mStartTimes.get(url);
                // Example: a load that starts at 1000 ms and finishes at 7500 ms takes 6500 ms,
                // which is over 5000, so it is reported; one finishing at 5900 ms is not.
                long expensive = 5000;

                if (startTs == null) {
                    LstTracker.newCustomEvent("Windvane").control("LoadException").property("url", url).property("loadTime", "no start time").send();
                } else if ((curTs - startTs) > expensive) {
                    LstTracker.newCustomEvent("Windvane").control("LoadException").property("url", url).property("loadTime", (curTs - startTs) + " ms").send();
                }
                // The entry is removed whether or not a report was sent, so a later load of the
                // same URL starts fresh.
                mStartTimes.remove(url);
            }

            @Override
            public void onPageStarted(IWVWebView view, String s, Bitmap bitmap) {
                if (!TextUtils.isEmpty(s)) {
                    mStartTimes.put(s, System.currentTimeMillis());
                }
                super.onPageStarted(view, s, bitmap);
            }

            @Override
            public void onPageFinished(IWVWebView view, String url) {
                super.onPageFinished(view, url);
                // The share-button script runs after every finished load, including reloads.
                loadToolBarJs(view);

                checkLoadPerformance(url, System.currentTimeMillis());
            }

            @Override
            public boolean shouldOverrideUrlLoading(IWVWebView view, String url) {
                // A link equal to the current page skips the routing below and goes straight to
                // the default handling.
                if (!TextUtils.isEmpty(url)
                        && !url.equals(view.getUrl())) {
                    // Native links open through Nav with RC_ROUTER, and the activity's result then
                    // triggers a reload.
                    if (UrlConfig.getInstance().isNative(url)) {
                        Nav.from(WindvaneFragment.this.getActivity()).to(Uri.parse(url), WindvaneActivity.RC_ROUTER);
                        return true;
                    }

                    String tempUrl = UrlConfig.getInstance().fixHttpSchema(url);
                    // actionToUrl may consume the fixed URL itself, in which case the web view
                    // does not load it.
                    if (UrlConfig.getInstance().actionToUrl(WindvaneFragment.this.getActivity(), view, tempUrl)) {
                        return true;
                    } else if (tempUrl.startsWith("http") || tempUrl.startsWith("https")) {

                    } else {
                        // Other schemes go to the system as ACTION_VIEW; when no app can handle
                        // them the exception is swallowed, and true is still returned so the web
                        // view never tries to load them.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(tempUrl);
                        intent.setData(uri);
                        //以下固定写法
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            WindvaneFragment.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    url = tempUrl;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    /**
     * Builds a javascript: URL that, when the page has a meta tag share=on, reads the share-title,
     * share-description and share-image metas (the image falls back to the first link element's
     * href). It then asks NativeHeader.setButtonItems for a single share button that points at a
     * share page carrying those values.
     */
    private void loadToolBarJs(IWVWebView webview) {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append(" function checkMetaButton(){" +
                " var share = document.getElementsByTagName('meta')['share']; share = share==null?null:share.content;" +
                " if(share == 'on'){" +
                " var shareTitle = document.getElementsByTagName('meta')['share-title']; shareTitle = shareTitle==null?null:shareTitle.content; if(null == shareTitle){ shareTitle = ''; };" +
                " var shareDescription = document.getElementsByTagName('meta')['share-description']; shareDescription = shareDescription==null?null:shareDescription.content; if(shareDescription == null){ shareDescription = ''; };" +
                " var shareImage = document.getElementsByTagName('meta')['share-image']; shareImage = shareImage==null?null:shareImage.content; if(shareImage == null){ shareImage=document.getElementsByTagName('link')[0].href; };" +
                " var shareUrl = window.location.href;" +
                " var menuUrl = 'http://native.m.1688.com/page/share.html?'+'shareTitle='+shareTitle+'&shareDescription='+shareDescription+'&shareImage='+encodeURI(shareImage)+'&shareUrl='+encodeURI(shareUrl);" +
                " var buttonImage = 'https://gw.alicdn.com/tfs/TB1apizSFXXXXaxaXXXXXXXXXXX-80-80.png';" +
                " var param = {from:'meta',data:[{label:'分享',actionUrl:menuUrl,image:buttonImage}]};" +
                " window.WindVane.call('NativeHeader','setButtonItems',JSON.stringify(param));" +
                " }" +
                " else{" +
                " }" +
                " } checkMetaButton();");

        String js = builder.toString();
        webview.loadUrl(js);
    }

    @Override
    protected LstWebChromeClient createWebChromeClient() {
        return new LstWebChromeClientCompat(getActivity()) {
            @Override
            public void onProgressChanged(IWVWebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // __noloading__=1 on the current URL leaves the loading view untouched.
                if (view.getUrl() != null) {
                    Uri uri = Uri.parse(view.getUrl());
                    if (uri != null) {
                        String noloading = uri.getQueryParameter("__noloading__");
                        if ("1".equals(noloading)) {
                            return;
                        }
                    }
                }

                if (netResultView != null) {
                    // Only a progress of exactly 100 marks success; any other value shows loading
                    // again.
                    if (newProgress == 100) {
                        netResultView.onSuccess();
                    } else {
                        netResultView.onLoading();
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage == null) return super.onConsoleMessage(consoleMessage);
                String msg = consoleMessage.message();
                // A console message that reads "__closeForRedirect__" after trimming closes a live
                // activity and is consumed instead of passed on.
                if (!TextUtils.isEmpty(msg) && TextUtils.equals("__closeForRedirect__", msg.trim()) && isActivityAlive()) {
                    Activity activity = WindvaneFragment.this.getActivity();
                    activity.finish();
                    return true;
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onReceivedTitle(IWVWebView view, String title) {
                // 标题已由url参数设置时，跳过本次设置标题
                if (!mIsTitleHandled) {
                    super.onReceivedTitle(view, title);
                }
                // Reset after every title so that only one title following onUrlTitleParam is
                // suppressed.
                mIsTitleHandled = false;
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This local view shadows the field; it is the error page, and its button reloads through
        // refresh().
        NetResultView netResultView = new NetResultView(getActivity());
        netResultView.setButton("点击重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        getWebView().getWVUIModel().setErrorView(netResultView);
        // Failures are matched by identity with this fragment's own core web view, so failures in
        // other fragments' web views are ignored; the reference held by the event may be empty,
        // hence both null checks.
        subscription = EasyRxBus.getDefault().getBus(AliWVSchemeIFilter.FailedH5Event.class)
                .subscribe(new Action1<AliWVSchemeIFilter.FailedH5Event>() {
                    @Override
                    public void call(AliWVSchemeIFilter.FailedH5Event failedH5Event) {
                        if (failedH5Event.view != null && failedH5Event.view.get() != null
                                && getCoreWebView() == failedH5Event.view.get()) {
                            getWebView().getWVUIModel().loadErrorPage();
                        }
                    }
                });

        // Both subscriptions go into mCompositeSubscription, which onDestroyView clears.
        notifyTimerEvent();
        notifyAddedToCartEvent();
    }

    private void notifyTimerEvent() {
        mCompositeSubscription.add(EasyRxBus.getDefault().subscribe(LstTimer.TimerEvent.class,
                new SubscriberAdapter<LstTimer.TimerEvent>() {
            @Override
            public void onNext(LstTimer.TimerEvent event) {
                // Example: the task info is wrapped in a one-element list and serialized to a JSON
                // array, then fired as {"result":"[...]"}, so the page receives the array as a
                // string value.
                if (event != null && event.taskConfigInfo != null) {
                    Map<String, Object> fireParams = new HashMap<>();
                    List<Object> listParam = new ArrayList<>();
                    listParam.add(event.taskConfigInfo);
                    try {
                        JSONArray jsonParam = (JSONArray) JSON.parseArray(JSON.toJSONString(listParam));
                        if (jsonParam != null && getCoreWebView() != null) {
                            fireParams.put("result", jsonParam.toJSONString());
                            getCoreWebView().fireEvent("TimedTaskEvent", JSON.toJSONString(fireParams));
                            Log.d("EasyTimer", "time event was receive with task id = " + event.taskConfigInfo.eventId + ", time = " + event.taskConfigInfo.eventTime);
                            LstTracker.newCustomEvent("timer").control("timer task event was trigger success by WindVane " )
                                    .property("eventId", event.taskConfigInfo.eventId).property("eventTime", event.taskConfigInfo.eventTime)
                                    .send();
                        }
                    } catch (Exception e) {
                        // The exception text is placed in the control name of the tracker event.
                        LstTracker.newCustomEvent("timer").control("timer event occur exception = " + e.toString()).send();
                    }
                }
            }
        }));
    }

    private void notifyAddedToCartEvent() {
        mCompositeSubscription.add(EasyRxBus.getDefault().subscribe(AddedToCartEvent.class,
                new SubscriberAdapter<AddedToCartEvent>() {
            @Override
            public void onNext(AddedToCartEvent event) {
                // Fires addCargoSuccess with {"offerId": id}; events without an id, or arriving
                // when there is no core web view, are dropped.
                if (getCoreWebView() != null && event != null && !TextUtils.isEmpty(event.offerId)) {
                    Map<String, Object> fireParams = new HashMap<>();
                    fireParams.put("offerId", event.offerId);
                    getCoreWebView().fireEvent("addCargoSuccess", JSON.toJSONString(fireParams));
                }
            }
        }));
    }

    @Override
    protected void onUrlHideTitleParam(String url) {
        // Only a host that implements IActionBar can hide the bar; any other host ignores the
        // parameter.
        if (!(getActivity() instanceof IActionBar)) {
            return;
        }
        ((IActionBar) getActivity()).hideActionBar();
    }

    @Override
    protected void onUrlTitleParam(String url, String title) {
        if (!(getActivity() instanceof IActionBar)) {
            return;
        }

        ((IActionBar) getActivity()).showActionBar();
        // WindvaneActivity's setTitle sends this to its header, and the flag then stops the page's
        // own title from overwriting it.
        getActivity().setTitle(title);
        mIsTitleHandled = true;
    }

    @Override
    protected boolean onPageStarted(String url) {
        // When the superclass has already handled the start, the title-bar rules below are
        // skipped.
        if (super.onPageStarted(url)) return true;

        if (!(getActivity() instanceof IActionBar)) {
            return false;
        }

        // Rules apply in this order: URLs on the black-title list hide the bar, then product pages
        // and h5-host pages hide it, and otherwise __shownav__ decides.
        if (UrlConfig.getInstance().isBlackTitle(url)) {
            ((IActionBar) getActivity()).hideActionBar();
            return true;
        }

        if (UrlConfig.getInstance().isProduct(url) || url.startsWith("http://h5.m.1688.com") || url.startsWith("https://h5.m.1688.com")) {
            ((IActionBar) getActivity()).hideActionBar();
        } else {
            String shownav = null;
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                shownav = uri.getQueryParameter("__shownav__");
            } else {
                ((IActionBar) getActivity()).showActionBar();
                return true;
            }
            // Example: __shownav__=0 hides the bar, while a missing value, "true" or "1" shows it.
            if (TextUtils.isEmpty(shownav) || "true".equals(shownav) || "1".equals(shownav)) {
                ((IActionBar) getActivity()).showActionBar();
            } else {
                ((IActionBar) getActivity()).hideActionBar();
            }
        }

        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // subscription is assigned in onViewCreated, so this assumes that method has run.
        subscription.unsubscribe();
        mCompositeSubscription.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when a page opened with RC_ROUTER returns RESULT_OK.
        if (requestCode == WindvaneActivity.RC_ROUTER && resultCode == Activity.RESULT_OK) {
            getWebView().reload();
        }
    }
}
