/*
 * Shows a web page in a fragment under a native title bar and passes the page's title-bar commands
 * on to that header. onCreate installs the fragment first, because loadUrl calls it. loadUrl then
 * reads the "URL" extra, unwraps a wrapped head-page address, converts product URLs through
 * UrlConfig, reads the __shownav__ and __showtitle__ query flags, and loads the page, posting form
 * data built from the "PARAMS" extra when there is any. The stored url is later used for back
 * navigation, the page name and share info, and most title-bar methods just forward to
 * mHeadTitleView.
 */
package com.alibaba.wireless.windvane;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.AlibabaTitleBarActivity;
import com.alibaba.wireless.dpl.utils.StatusBarUtil;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.LstWebViewFragment;
import com.alibaba.wireless.lst.wc.handler.IActionBar;
import com.alibaba.wireless.lst.wc.utils.IStatusBar;
import com.alibaba.wireless.windvane.intercepter.UrlConfig;
import com.alibaba.wireless.windvane.ui.NativeHeadTitleView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/**
 * wing h5 activity
 *
 */
public class WindvaneActivity extends AlibabaTitleBarActivity implements IActionBar, IStatusBar {

    /**
     * Request code used when the fragment routes a link to a native page; the fragment reloads its
     * web view when a result with this code comes back as RESULT_OK.
     */
    public static final int RC_ROUTER = 1000;

    private LstWebViewFragment mLstWebViewFragment;
    private NativeHeadTitleView mHeadTitleView;
    /**
     * Final address after unwrapping and conversion, set by loadUrl; it stays null when the intent
     * carries no "URL" extra.
     */
    private String url;
    /**
     * Raw values of __shownav__ and __showtitle__ from the last non-empty url; an empty url leaves
     * the previous values in place.
     */
    private String mShowNav, mShowTitle;

    private final String WAP = "wap";
    /**
     * Prefix of a wrapped address whose real target sits in its "wap" query parameter.
     */
    private final String WING_UI_HEAD = "http://wingui.m.1688.com/page/loadwap/withhead.html?wap=";

    @Override
    public void setTitle(CharSequence title) {
        // Sends the title to the native header rather than the window; the fragment's
        // onUrlTitleParam reaches this through getActivity().setTitle.
        mHeadTitleView.setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_windvane_layout);

        // Looked up before the fragment and the URL load so that title-bar calls made during
        // loading have a target.
        mHeadTitleView = (NativeHeadTitleView) findViewById(R.id.activity_windvane_uc_action_bar);

        addFragment();
        loadUrl();
        setStatusBar();
        // The header gets the converted url, not the raw extra.
        mHeadTitleView.onLoadUrl(url);
        //为了hybrid应用，最多保留6个页面实例
        setMaxNumOfPageInstance(getLocalClassName(), 6);
    }

    private void addFragment() {
        mLstWebViewFragment = new WindvaneFragment();
        // Replaces whatever sits in the webview_fragment container; loadUrl calls this fragment
        // object right after, so the two calls must keep this order.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.webview_fragment, mLstWebViewFragment)
                .commitAllowingStateLoss();
    }

    /**
     * 如果外面传过来的隐藏状态栏参数不为空且不为true/1时，将状态栏文字图标设置为深色
     */
    private void setStatusBar() {
        try {
            // Example: __shownav__=0 or false switches the status bar to light mode, while a
            // missing value, "true" or "1" leaves it unchanged; any exception is swallowed.
            if (TextUtils.isEmpty(mShowNav) || "true".equals(mShowNav) || "1".equals(mShowNav)) {
                //不处理
            } else {
                StatusBarUtil.setLightMode(this);
            }
        } catch (Exception e) {

        }
    }

    private void loadUrl() {
        Intent intent = getIntent();
        String originUrl = intent.getStringExtra("URL");
        //首先解开withhead包装的url
        originUrl = dealWithUrlWithTargetUrl(originUrl);
        //需要时转换成WingWeb的url
        if (UrlConfig.getInstance().isProduct(originUrl)) {
            originUrl = UrlConfig.getInstance().convertUrlToWingWeb(originUrl);
        }
        url = originUrl;

        // The flags are read from the converted url, so parameters dropped by convertUrlToWingWeb
        // are not seen.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            mShowNav = uri.getQueryParameter("__shownav__");
            mShowTitle = uri.getQueryParameter("__showtitle__");
        }

        LstTracker.newCustomEvent("windvane").control("activity_loadUrl").property("url", url).send();

        // A null or empty body means a plain load; otherwise the page is loaded with the encoded
        // PARAMS as post data.
        byte[] postData = parseIntent(intent);
        if (postData == null || postData.length == 0) {
            mLstWebViewFragment.loadUrl(url);
        } else {
            mLstWebViewFragment.loadUrl(url, postData);
        }
    }

    public String getUrl(){
        return url;
    }

    @Override
    public void onRefresh() {
        // A refresh reruns the whole load from the original intent, so url and the flags are
        // recomputed and any post data is sent again.
        loadUrl();
    }

    /**
     * Returns null when there are no extras, when PARAMS is empty, or when anything throws; each
     * of these falls back to a plain load.
     */
    private byte[] parseIntent(Intent intent) {
        byte[] postData = null;
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String params = bundle.getString("PARAMS");
                params = parseParamsFromJson(params);
                if (!TextUtils.isEmpty(params)) {
                    // The bytes use the platform default charset; after URL encoding, the JSON
                    // branch yields ASCII only.
                    postData = params.getBytes();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData;
    }

    /**
     * Turns a JSON object into a form-encoded query, for example {"a":"x y","b":1} gives a=x+y&b=1
     * in keySet order. A null value becomes the text "null" because String.valueOf receives a null
     * reference. Input that is not JSON throws and comes back unchanged, and an empty result also
     * returns the input.
     */
    private String parseParamsFromJson(String s) {
        String result = "";
        try {
            JSONObject json = JSON.parseObject(s);
            if (json != null) {
                // Counts the pairs already written so that only the first pair has no leading "&".
                int j = 0;
                for (String i : json.keySet()) {
                    if (j == 0) {
                        result += URLEncoder.encode(i, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(json.getString(i)), "UTF-8");
                    } else {
                        result += "&" + URLEncoder.encode(i, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(json.getString(i)), "UTF-8");
                    }
                    j++;
                }
            }
        } catch (Exception e) {
            result = s;
        }
        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return s;
        }
    }

    @Override
    public void onBackPressed() {
        if (url != null) {
            //url中带有back_key_pressed_backurl参数时，返回键打开该地址
            String back_key_pressed_backurl = Uri.parse(url).getQueryParameter("back_key_pressed_backurl");
            try {
                if(!TextUtils.isEmpty(back_key_pressed_backurl)){
                    LstTracker.newCustomEvent(null).control("back_key_pressed_backurl").property("uri", url).send();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(back_key_pressed_backurl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The fragment first gets the chance to handle back, for example by moving back in web
        // history; only if it declines does the activity close.
        if (mLstWebViewFragment != null && mLstWebViewFragment.onBackPressed()) {
            //如果WebViewFragment能够返回则由其处理，否则再执行Activity的返回
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the fragment can reload after a native page routed with RC_ROUTER finishes.
        mLstWebViewFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Drops the bus registrations tied to this activity before teardown.
        EasyRxBus.removeContext(this);
        super.onDestroy();
    }

    @Override
    protected boolean enableLightStatusBar() {
        return false;
    }

    @Override
    public boolean needConvertToShortUrl() {
        return true;
    }

    private String dealWithUrlWithTargetUrl(String targetUrl) {
        // Only an exact prefix match is unwrapped; any other address, including null or empty, is
        // returned as is.
        if (!TextUtils.isEmpty(targetUrl) && targetUrl.startsWith(WING_UI_HEAD)) {
            Uri uri = Uri.parse(targetUrl);
            String url = uri.getQueryParameter(WAP);
            // The value is decoded twice, once by Uri and once here, so a literal "+" or "%" left
            // after the first decode is changed again.
            return URLDecoder.decode(url);
        }
        return targetUrl;
    }

    @Override
    public String getPageName() {
        return url;
    }

    @Override
    public void hideStatusBar() {
        StatusBarUtil.setTransparentStatusBar(this);
    }

    /**
     * 设置标题栏的标题
     *
     * @param title
     */
    @Override
    public void setActionBarTitle(String title) {
        // A non-empty __showtitle__ always wins over the title the page asks for.
        if(!TextUtils.isEmpty(mShowTitle)){
            mHeadTitleView.setActionBarTitle(mShowTitle);
        } else {
            mHeadTitleView.setActionBarTitle(title);
        }
    }

    /**
     * 设置标题栏的颜色
     *
     * @param color
     */
    @Override
    public void setActionBarTextColor(int color) {
        mHeadTitleView.setActionBarTextColor(color);
    }

    @Override
    public void setActionBarIcon(String icon) {
        mHeadTitleView.setActionBarIcon(icon);
    }

    @Override
    public void setActionBarMenus(List<NativeMenuInfo> menuInfos, IWVWebView wvWebView) {

    }

    @Override
    public void setActionBarExtMenus(List<NativeMenuInfo> menuInfos, IWVWebView wvWebView) {

    }

    /**
     * 描述：设置标题栏样式
     * 参数：json
     */
    @Override
    public void setActionBarStyle(String json) {
        mHeadTitleView.setActionBarStyle(json);
    }

    /**
     * 设置右边的menu
     *
     * @param type
     * @param wvWebView
     */
    @Override
    public void setActionBarRightMenus(String type, IWVWebView wvWebView) {
        mHeadTitleView.setActionBarRightMenus(type, wvWebView);
    }

    @Override
    public String getActionBarRightMenus() {
        return mHeadTitleView.getActionBarRightMenus();
    }

    /**
     * 设置标题栏的背景色
     *
     * @param backgroundColor
     */
    @Override
    public void setActionBarBackground(int backgroundColor) {
        mHeadTitleView.setActionBarBackground(backgroundColor);
    }

    @Override
    public void setActionBarBackground(String url) {
        mHeadTitleView.setActionBarBackground(url);
    }

    @Override
    public void clearActionBarMenus() {
        mHeadTitleView.clearActionBarMenus();
    }

    @Override
    public void clearActionBarExtMenus() {
        mHeadTitleView.clearActionBarExtMenus();
    }

    @Override
    public void showActionBar() {
        mHeadTitleView.showActionBar();
    }

    @Override
    public void hideActionBar() {
        mHeadTitleView.hideActionBar();
    }

    @Override
    public String shareInfo() {
        // Shares the loaded url, and asks the superclass only while no url has been loaded.
        if (url != null) {
            return url;
        } else {
            return super.shareInfo();
        }
    }
}
