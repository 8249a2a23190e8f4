/*
 * Singleton that decides how WebView URLs are classified and opened. It keeps three host lists
 * (product hosts, native hosts and title black-list entries), which come from remote config
 * through DepBridge and fall back to a bundled assets file, plus a fixed map from old page paths
 * to new ones. The isProduct, isNative, addNativeUrl and isBlackTitle methods reload the lists
 * first whenever their own list is empty. actionToUrl sends system schemes to intents, and passes
 * http(s) links through a reload check, navigation conversion and wing-web conversion before
 * handing them to the router.
 */
package com.alibaba.wireless.windvane.intercepter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.buyer.BuyerEnterConfig;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.windvane.DepBridge;
import com.alibaba.wireless.mmc.windvane.util.FileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlConfig {

    /**
     * Event name sent to LstTracker whenever starting an external activity throws.
     */
    private static final String Page = "UrlConfig";

    private final String WING_PRODUCT_URL = "wing_product_url";
    private final String NATIVE_PRODUCT_URL = "native_product_url";
    private final String TITLE_BLACK_LIST = "title_black_url";
    /**
     * Asset file name passed to FileUtil.readAssets; its JSON uses the same three keys as the
     * remote config.
     */
    private final String LOCAL_CONFIG_FILE = "wingwebproduct";

    /**
     * The host lists are matched with contains(host), so an entry must equal the whole host
     * string, not a suffix.
     */
    private JSONArray mWingUrlArray;
    private JSONArray mNativeUrlArray;
    /**
     * 部分内容需要从服务端下发
     */
    private JSONArray mBlackTitleArray;
    /**
     * Prefix that convertUrl puts in place of a product URL's host, followed by the product key.
     */
    public static String WING_WEB_ONLINE_HOST = "h5.m.1688.com/";
    private static UrlConfig instance;
    private final String RELOAD_WITHOUT_OPEN_PAGE = "";

    /**
     * url 映射表webapp url -> wing web url
     */
    private Map<String, String> urlMap = new HashMap<String, String>();

    private UrlConfig() {
        init();
    }

    /**
     * Lazy, synchronized creation; the constructor runs init once before the instance is
     * published.
     */
    public static synchronized UrlConfig getInstance() {
        if (instance == null) {
            instance = new UrlConfig();
        }
        return instance;
    }

    /**
     * 初始化默认的配置
     */
    public void init() {
        // init can run many times (callers retry it when a list is empty). It replaces all three
        // arrays at once, and it re-puts the same map keys, so urlMap does not grow.
        mWingUrlArray = JSONArray.parseArray(DepBridge.config_getWingProductUrl(WING_PRODUCT_URL));
        mNativeUrlArray = JSONArray.parseArray(DepBridge.config_getNativeProductUrl(NATIVE_PRODUCT_URL));
        mBlackTitleArray = JSONArray.parseArray(DepBridge.config_getTitleBlackList(TITLE_BLACK_LIST));
        urlMap.put("yuan4lst.m.1688.com/page/index.html",
            "h5.m.taobao.com/app/yuanzhenxuan/pages/index/index.html");
        urlMap.put("yuan4lst.m.1688.com/page/videoList.html",
            "h5.m.taobao.com/app/yuanzhenxuan/pages/videoList/index.html");
        urlMap.put("lst.m.1688.com/page/myinfo.html",
            "8.1688.com/wap/mine/retailerInfoData.htm");
        urlMap.put("lst.m.1688.com/page/about.html",
            "8.1688.com/page/wap/about.html");
        urlMap.put("lst.m.1688.com/page/redPackets.html",
            "supplier.caigou.1688.com/purchase/wap/redpacket/redPacketList.htm");
        urlMap.put("lst.m.1688.com/page/oftenBuyList.html",
            "8.1688.com/wap/favoriteList.htm");
        urlMap.put("lst.m.1688.com/page/register.html",
            "8.1688.com/wap/buyer/enrollSign.htm");
        urlMap.put("lst.m.1688.com/page/basicOfferList.html",
            "8.1688.com/wap/buyer/landing.htm");
        urlMap.put("lst.m.1688.com/page/noPermission.html",
            "8.1688.com/wap/buyer/noPermission.htm");
        urlMap.put("lst.m.1688.com/page/convenience.html",
            "8.1688.com/wap/mine/convenience.htm");
        urlMap.put("lst.m.1688.com/page/indexLP.html",
            "8.1688.com/wap/secondary.htm");
        urlMap.put("lst.m.1688.com/page/coudan.html",
            "8.1688.com/wap/coudan.htm");
    }

    public boolean isProduct(String url) {
        //如果配置文件下发出问题的话，需要拨乱反正一下
        if (mWingUrlArray == null || mWingUrlArray.size() == 0) {
            init();
        }
        if (mWingUrlArray == null || mWingUrlArray.size() == 0) {
            initConfigFromAssert();
        }
        if (!TextUtils.isEmpty(url) && mWingUrlArray != null) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            return mWingUrlArray.contains(host);
        }

        return false;
    }

    /**
     * 从assert配置文件中读取配置信息
     */
    private void initConfigFromAssert() {
        String assertContent = FileUtil.readAssets(LOCAL_CONFIG_FILE);
        try {
            // A missing or unparsable asset throws, and the exception is caught here; any array
            // not yet reassigned keeps its previous value.
            JSONObject jsonObject = JSONObject.parseObject(assertContent);
            mWingUrlArray = JSONArray.parseArray(jsonObject.getString(WING_PRODUCT_URL));
            mNativeUrlArray = JSONArray.parseArray(jsonObject.getString(NATIVE_PRODUCT_URL));
            mBlackTitleArray = JSONArray.parseArray(jsonObject.getString(TITLE_BLACK_LIST));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isNative(String url) {
        // These two order-list pages count as native whatever the config says, and they are
        // checked before any lazy reload.
        if (url != null && url.contains("//h5.m.1688.com/lst/page/orderList.htm")) {
            return true;
        }
        if (url != null && url.contains("//lst.m.1688.com/page/orderList.html")) {
            return true;
        }
        if (mNativeUrlArray == null || mNativeUrlArray.size() == 0) {
            init();
        }
        if (mNativeUrlArray == null || mNativeUrlArray.size() == 0) {
            initConfigFromAssert();
        }
        if (!TextUtils.isEmpty(url) && mNativeUrlArray != null) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            return mNativeUrlArray.contains(host);
        }
        return false;
    }

    /**
     * Appends to the in-memory list only, with no de-duplication. A later init or asset load,
     * triggered by another empty list, replaces mNativeUrlArray and drops the added entries.
     */
    public void addNativeUrl(List<String> nativeUrlList) {

        if (mNativeUrlArray == null || mNativeUrlArray.size() == 0) {
            init();
        }

        if (mNativeUrlArray == null || mNativeUrlArray.size() == 0) {
            initConfigFromAssert();
        }
        if (nativeUrlList != null && mNativeUrlArray != null) {
            mNativeUrlArray.addAll(nativeUrlList);
        }
    }

    public String convertUrlToWingWeb(String url) {
        //一些特殊的
        for (Map.Entry<String, String> entry : urlMap.entrySet()) {
            if (url.contains(entry.getKey())) {
                return url.replace(entry.getKey(), entry.getValue());
            }
        }

        if (isProduct(url)) {
            return convertUrl(url);
        }
        return url;
    }

    /**
     * tel、geo、mailto、sms 及支付宝/淘宝协议交给系统应用处理，http(s) 链接转换后交给路由打开
     */
    public boolean actionToUrl(Context context, IWVWebView webView, String url) {
        // A null or empty URL is reported as handled, so nothing is loaded.
        if (url == null || url.isEmpty()) {
            return true;
        }
        // When starting an intent fails, the exception is logged and control falls through to the
        // later prefix checks. Since none of them match a tel URL, the method still ends by
        // returning true.
        if (url.startsWith("tel:")) {
            try {
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse(url));
                context.startActivity(i);
                return true;
            } catch (Exception e) {
                LstTracker.newCustomEvent(Page)
                    .property("exception", e.getMessage())
                    .send();
                // 如果有异常,就当url不存在就可以了,不占用程序下面的处理
            }
        }
        if (url.startsWith("geo:")) {
            // 处理跳转地图
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse(url));
                context.startActivity(i);
                return true;
            } catch (Exception e) {
                //可能会有系统没有地图组件的异常情况，异常的时候就当普通网页去处理
                LstTracker.newCustomEvent(Page)
                    .property("exception", e.getMessage())
                    .send();
            }
        }
        if (url.startsWith("mailto:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                //如果有异常,就当url不存在就可以了,不占用程序下面的处理
                LstTracker.newCustomEvent(Page)
                    .property("exception", e.getMessage())
                    .send();
            }
        }
        if (url.startsWith("sms:")) {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Get address
                String address = null;
                // substring(4) drops the "sms:" prefix and the address stops at '?'. For example,
                // "sms:10086?x=1" gives address "10086". A body extra is added only when the query
                // starts with "body=".
                int parmIndex = url.indexOf('?');

                if (parmIndex == -1) {
                    address = url.substring(4);
                } else {
                    address = url.substring(4, parmIndex);

                    // If body, then set sms body
                    Uri uri = Uri.parse(url);
                    String query = uri.getQuery();
                    if (query != null) {
                        if (query.startsWith("body=")) {
                            sendIntent.putExtra("sms_body", query.substring(5));
                        }
                    }
                }

                sendIntent.putExtra("address", address);
                sendIntent.setDataAndType(Uri.parse("sms:" + address), "vnd.android-dir/mms-sms");
                context.startActivity(sendIntent);
                return true;
            } catch (Exception e) {
                //如果有异常,就当url不存在就可以了,不占用程序下面的处理
                LstTracker.newCustomEvent(Page)
                    .property("exception", e.getMessage())
                    .send();
            }
        }
        // These are bare prefixes with no colon, so any URL beginning with "taobao", "tbopen" or
        // "alipays" is handed to the system.
        if (url.startsWith("alipays") || url.startsWith("taobao") || url.startsWith("tbopen")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                LstTracker.newCustomEvent(Page)
                    .property("exception", e.getMessage())
                    .send();
                //不做任何处理
            }
        }
        // A URL matched by isReloadUrl is the only case where the method returns false; every
        // other path returns true.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (UrlConfig.getInstance().isReloadUrl(url)) {
                return false;
            }
            // 统一处理链接,转换结果仍为 http(s) 时才使用
            String routeUrl = UrlConfig.getInstance().disposeUrlByNav(url);
            if (routeUrl.startsWith("http://") || routeUrl.startsWith("https://")) {
                url = routeUrl;
            }

            String convertUrl = UrlConfig.getInstance().convertUrlToWingWeb(url);
            //如果是扫码登录，登录后直接退出页面
            if (!TextUtils.isEmpty(convertUrl)
                && convertUrl.startsWith("https://login.m.taobao.com/qrcodeCheck.htm")
                && context != null
                && context instanceof Activity) {
                ((Activity) context).finish();
            }
            Services.router().to(context, Uri.parse(convertUrl));
            return true;
        }
        // Any other scheme is swallowed as handled, with no action taken.
        return true;
    }

    /**
     * First checks the fixed prefix list, then the prefixes in the "redirect_h5_url_list" online
     * switch. Any error while reading or parsing the switch counts as an empty list, and the
     * result is false.
     */
    private boolean isReloadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (isReloadWithoutOpenPage(url)) {
            return true;
        }
        JSONArray array = null;
        try {
            array = JSONArray.parseArray(OnlineSwitch.check("redirect_h5_url_list").getValue());
        } catch (Exception ignored) {
        }
        if (array == null || array.size() == 0) {
            return false;
        }
        for (int i = 0; i < array.size(); i++) {
            String s = array.getString(i);
            if (!TextUtils.isEmpty(s) && url.startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    private boolean isReloadWithoutOpenPage(String url) {
        if (url != null && (url.startsWith("https://APP_ID.h5.xiaoeknow.com")
            || url.startsWith("https://h5.m.1688.com/lst/page/index.html")
            || url.replace("https://8.1688.com//", "https://8.1688.com/").startsWith(BuyerEnterConfig.get().getLandingUrl())
            || url.startsWith(BuyerEnterConfig.get().getLandingUrl())
            || url.startsWith("https://m.1688.com/pass.html?done=https%3A%2F%2F8.1688.com%2F%2Fwap%2Fbuyer%2Flanding.htm")
            || url.startsWith("https://8.1688.com/wap/buyer/noPermission.htm")
            || url.startsWith("https://m.8.1688.com/rbx-shopping/common-list.html")
            || url.startsWith("https://rongzi.taobao.com/n/m/credit-lst-v2/apply.htm")
            || url.startsWith("https://rongzi.taobao.com/n/lst/akey/enter.htm")
            || url.startsWith("https://jinrong.1688.com/page/LST_LOAN/buyerHome")
            || url.startsWith("https://rongzi.taobao.com/n/lst/akey/apply.htm"))) {
            return true;
        }
        return false;
    }

    public String getProductKey(String url) {
        if (!TextUtils.isEmpty(url)) {

            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String productKey = host.split("\\.")[0];
            return productKey;
        }
        return null;
    }

    public String convertUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri site = Uri.parse(url);
            String scheme = site.getScheme();
            url = url.replaceFirst(Pattern.quote(site.getHost()),
                Matcher.quoteReplacement(WING_WEB_ONLINE_HOST + getProductKey(url)));
            url = fixHttpSchema(url);
        }
        return url;
    }

    /**
     * 对进入的连接进行图层的统一处理
     */
    public String disposeUrlByNav(String url) {
        return DepBridge.convertUrlForWindvane(url);
    }

    /**
     * Parses the title as a URI. It matches when the host is listed exactly, or when the URL
     * without its query matches an entry as a regex. Unlike the other list checks, there is no
     * asset fallback here.
     */
    public boolean isBlackTitle(String title) {
        if (mBlackTitleArray == null || mBlackTitleArray.size() == 0) {
            init();
        }
        if (!TextUtils.isEmpty(title) && mBlackTitleArray != null) {
            Uri uri = Uri.parse(title);
            String host = uri.getHost();
            return mBlackTitleArray.contains(host) || isBlackUrl(title);
        }
        return false;
    }

    private boolean isBlackUrl(String url) {
        if (url.indexOf('?') != -1) {
            url = url.substring(0, url.indexOf('?'));
        }
        if (mBlackTitleArray != null && !TextUtils.isEmpty(url)) {
            for (int i = 0; i < mBlackTitleArray.size(); i++) {
                if (url.matches(mBlackTitleArray.getString(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 目前直接返回原 url
     */
    public String convertUrlForWingWeb(String url) {
        Uri site = Uri.parse(url);
        String host = site.getHost();
        String scheme = site.getScheme();
        return url;
    }

    /**
     * 防止服务端下面直接给出协议，收到错误的影响
     */
    public String fixHttpSchema(String url) {
        if (url == null) {
            return null;
        }
        boolean isHttps = isTransferToHttps();
        if (url.startsWith("//")) {
            if (isHttps) {
                url = "https:" + url;
            } else {
                url = "http:" + url;
            }
        }
        return url;
    }

    /**
     * Constant false, so fixHttpSchema always prefixes "http:".
     */
    private boolean isTransferToHttps() {
        return false;
    }
}
