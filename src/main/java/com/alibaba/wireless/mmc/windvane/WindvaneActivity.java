/*
 * Hosts a WindVane web page in a fragment under a native title bar and forwards every action-bar
 * call from the page to that bar. onCreate runs its steps in a fixed order: the fragment is added
 * before loadUrl, because loadUrl loads into it. setStatusBar and the header's onLoadUrl come
 * after, because they read the URL and query flags that loadUrl computes. loadUrl takes the
 * intent's URL, unwraps or converts it, reads the __shownav__ and __showtitle__ flags, and loads
 * the page, with optional data built from the PARAMS extra. Those flags later decide whether the
 * header is visible and which title it shows.
 */
package com.alibaba.wireless.mmc.windvane;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmcHmjs.common_ui.AlibabaTitleBarActivity;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.dpl.utils.StatusBarUtil;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.LstWebViewFragment;
import com.alibaba.wireless.lst.wc.handler.IActionBar;
import com.alibaba.wireless.windvane.WindvaneFragment;
import com.alibaba.wireless.windvane.intercepter.UrlConfig;

import java.net.URLDecoder;
import java.util.List;

public class WindvaneActivity extends AlibabaTitleBarActivity implements IActionBar {

    public static final int RC_ROUTER = 1000;

    private final String WAP = "wap";
    /**
     * A URL that starts with this prefix is a wrapper whose real target sits, encoded, in its wap
     * query parameter.
     */
    private final String WING_UI_HEAD = "http://wingui.m.1688.com/page/loadwap/withhead.html?wap=";
    private String url;
    private LstWebViewFragment mLstWebViewFragment;
    private NativeHeadTitleView mHeadTitleView;
    /**
     * Raw __shownav__ value; any non-empty value other than "true" or "1" hides the header and
     * switches the status bar to light mode.
     */
    private String mShowNav;
    /**
     * Raw __showtitle__ value; when present, it replaces any title supplied by the page.
     */
    private String mShowTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_windvane_layout);
        mHeadTitleView = (NativeHeadTitleView) findViewById(R.id.activity_windvane_uc_action_bar);
        addFragment();
        loadUrl();
        setStatusBar();
        mHeadTitleView.onLoadUrl(url);
        setMaxNumOfPageInstance(getLocalClassName(), 6);
    }

    private void addFragment() {
        mLstWebViewFragment = new WindvaneFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.webview_fragment, mLstWebViewFragment).commitAllowingStateLoss();
    }

    private void setStatusBar() {
        try {
            // Only an explicit flag other than "true" or "1" turns on light mode; an absent flag
            // keeps the default.
            if (!TextUtils.isEmpty(mShowNav)) {
                if (!"true".equals(mShowNav) && !"1".equals(mShowNav)) {
                    StatusBarUtil.setLightMode(this);
                }
            }
        } catch (Exception e){

        }
    }

    private void loadUrl() {
        // The URL is read from the intent on each call, so onRefresh reloads the URL the activity
        // was started with.
        String tempUrl = getIntent().getStringExtra("URL");
        tempUrl = dealWithUrlWithTargetUrl(tempUrl);
        // Product URLs go through the UrlConfig conversion; all other URLs are used as they are.
        if (UrlConfig.getInstance().isProduct(tempUrl))  {
            url = UrlConfig.getInstance().convertUrlToWingWeb(tempUrl);
        } else {
            url = tempUrl;
        }

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            mShowNav = uri.getQueryParameter("__shownav__");
            mShowTitle = uri.getQueryParameter("__showtitle__");
        }

        LstTracker.newCustomEvent("windvane").control("activity_loadUrl").property("url", url).send();
        // When PARAMS yields bytes, they are handed to the fragment together with the URL;
        // otherwise only the URL is loaded.
        byte[] data = parseIntent(getIntent());
        if (data != null && data.length != 0) {
            mLstWebViewFragment.loadUrl(url, data);
        } else {
            mLstWebViewFragment.loadUrl(url);
        }
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onRefresh() {
        loadUrl();
    }

    /**
     * Returns null when there are no extras or PARAMS yields nothing; the string is converted to
     * bytes with the platform default charset.
     */
    private byte[] parseIntent(Intent intent) {
        byte[] data = null;
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String params = bundle.getString("PARAMS");
                params = parseParamsFromJson(params);
                if (!TextUtils.isEmpty(params)) {
                    data = params.getBytes();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Turns a flat JSON object into a query string, for example {"a":"1","b":"x y"} into
     * "a=1&b=x%20y", following the object's own key order.
     */
    private String parseParamsFromJson(String str) {
        String json = "";
        try {
            JSONObject jsonObject = JSON.parseObject(str);
            if (jsonObject != null) {
                int i = 0;
                for (String key : jsonObject.keySet()) {
                    if (i == 0) {
                        json += Uri.encode(key) + "=" + Uri.encode(jsonObject.getString(key));
                    } else {
                        json += "&" + Uri.encode(key) + "=" + Uri.encode(jsonObject.getString(key));
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            // Text that is not a JSON object is kept untouched, so PARAMS may also arrive as a
            // ready-made query string.
            json = str;
        }
        // An empty JSON object yields an empty string, so the original input is returned instead.
        if (!TextUtils.isEmpty(json)) {
            return json;
        } else {
            return str;
        }
    }

    @Override
    public void onBackPressed() {
        // A back_key_pressed_backurl parameter opens that URL in a new task, yet the back press
        // still continues below to the fragment or to the default handling.
        if (url != null) {
            Uri uri = Uri.parse(url);
            String backurl = uri.getQueryParameter("back_key_pressed_backurl");
            if (!TextUtils.isEmpty(backurl)) {
                try {
                    LstTracker.newCustomEvent(null)
                            .control("back_key_pressed_backurl")
                            .property("uri", url)
                            .send();
                    Intent backIntent = new Intent(Intent.ACTION_VIEW);
                    backIntent.setData(Uri.parse(backurl));
                    backIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(backIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The fragment gets the first chance to consume the back press; only when it declines does
        // the activity's default handling run.
        if (mLstWebViewFragment != null && mLstWebViewFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so that the fragment also receives results for activities it
        // started.
        mLstWebViewFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        EasyRxBus.removeContext(this);
        super.onDestroy();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Same rule as setStatusBar: a flag other than "true" or "1" hides the header; otherwise
        // the header is shown, and __showtitle__ wins over the given title.
        if (!TextUtils.isEmpty(mShowNav) && !"true".equals(mShowNav) && !"1".equals(mShowNav)) {
            mHeadTitleView.setVisibility(View.GONE);
        } else {
            mHeadTitleView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mShowTitle)) {
                mHeadTitleView.setTitle(mShowTitle);
            } else {
                mHeadTitleView.setTitle(title);
            }
        }
    }

    private String dealWithUrlWithTargetUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The wap value is decoded twice, once by getQueryParameter and once by URLDecoder, so
            // a target that was encoded twice comes out plain, and a '+' in it becomes a space.
            if (url.startsWith(WING_UI_HEAD)) {
                Uri tempUrl = Uri.parse(url);
                url = tempUrl.getQueryParameter(WAP);
                String decode = URLDecoder.decode(url);
                return decode;
            } else {
                return url;
            }
        }
        return url;
    }

    @Override
    public String getPageName() {
        // The resolved URL also serves as the page name.
        return url;
    }

    /**
     * From here on, each IActionBar call is passed to the header view; only setActionBarTitle adds
     * its own rule.
     */
    @Override
    public void setActionBarStyle(String style) {
        mHeadTitleView.setActionBarStyle(style);
    }

    @Override
    public void setActionBarTitle(String title) {
        // __showtitle__ takes precedence over a title supplied by the page, matching setTitle.
        if (!TextUtils.isEmpty(mShowTitle)) {
            mHeadTitleView.setActionBarTitle(mShowTitle);
        } else {
            mHeadTitleView.setActionBarTitle(title);
        }
    }

    @Override
    public void setActionBarTextColor(int color) {
        mHeadTitleView.setActionBarTextColor(color);
    }

    @Override
    public void setActionBarIcon(String uri) {
        mHeadTitleView.setActionBarIcon(uri);
    }

    @Override
    public void setActionBarRightMenus(String menus, IWVWebView webView) {
        mHeadTitleView.setActionBarRightMenus(menus, webView);
    }

    @Override
    public String getActionBarRightMenus() {
        return mHeadTitleView.getActionBarRightMenus();
    }

    @Override
    public void setActionBarExtMenus(List<NativeMenuInfo> menus, IWVWebView webView) {
        mHeadTitleView.setActionBarExtMenus(menus, webView);
    }

    @Override
    public void setActionBarMenus(List<NativeMenuInfo> menus, IWVWebView webView) {
        mHeadTitleView.setActionBarMenus(menus, webView);
    }

    @Override
    public void setActionBarBackground(int bgcolor) {
        mHeadTitleView.setActionBarBackground(bgcolor);
    }

    @Override
    public void setActionBarBackground(String path) {
        mHeadTitleView.setActionBarBackground(path);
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
    protected boolean enableLightStatusBar() {
        return false;
    }

}
