/*
 * Implements the web container's dependency interface by handing each request to an app service:
 * pay account authorization and user ID lookup through PayService, remote config reads with
 * built-in defaults, an Rx wrapper around an auth task, and login navigation by scene. The two
 * callback-based pay methods report through the given Func2, as (true, id) on success or (false,
 * null) on failure. The three config getters return JSON array strings taken from the "lst_base"
 * namespace, and fall back to the built-in list when the remote value is missing or empty.
 */
package com.alibaba.mmcHmjs.windvane;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mmcHmjs.common_business.buyer.BuyerEnterConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.windvane.DepBridge;
import com.alibaba.wireless.pay.AlipayUserIdListener;
import com.alibaba.wireless.pay.PayService;
import com.alipay.android.app.pay.AuthTask;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class LstDepBridge implements DepBridge.IDepBridge {
    @Override
    public void pay_authAccount(final Activity activity, String account, final Func2 fn) {
        // The listener turns the service's callback into fn.call(success, uid), so the caller gets
        // a null uid on failure.
        ServiceManager.require(PayService.class)
                .authAlipayAccount(activity, account, "lst", new AlipayUserIdListener() {
                    @Override
                    public void onSuccess(String uid) {
                        fn.call(true, uid);
                    }

                    @Override
                    public void onFailed() {
                        fn.call(false, null);
                    }
                });
    }

    @Override
    public void getAlipayUserId(Activity activity, String uid, String appId, final Func2 fn) {
        ServiceManager.require(PayService.class)
                .getAlipayUserId(activity, appId, uid, new AlipayUserIdListener() {
                    @Override
                    public void onSuccess(String userId) {
                        fn.call(true, userId);
                    }

                    @Override
                    public void onFailed() {
                        fn.call(false, null);
                    }
                });
    }

    @Override
    public String config_getWingProductUrl() {
        // The default is a JSON array of host names, used whenever the config has no usable value.
        return getConfigWithDefault("wv_wing_product_domain", "[\"lst.m.1688.com\",\"meta.m.1688.com\",\"trade.m.1688.com\",\"make.m.1688.com\",\"payment.m.1688.com\",\"refund.m.1688.com\",\"yuan4lst.m.1688.com\",\"integrity.m.1688.com\",\"creditlst.m.1688.com\",\"complain.m.1688.com\"]");
    }

    @Override
    public String config_getNativeProductUrl() {
        return getConfigWithDefault("wv_nav_domain", "[\"pay.m.1688.com\",\"deliver.m.1688.com\",\"home.m.1688.com\"]");
    }

    @Override
    public String config_getTitleBlackList() {
        // The default list includes the current landing URL from BuyerEnterConfig, read again on
        // every call.
        return getConfigWithDefault("wv_title_blacklist", "[\"https://8.1688.com/wap/favoriteList.htm\",\"http://8.1688.com/wap/favoriteList.htm\",\"https://h5.m.taobao.com/app/yuanzhenxuan/pages/index/index.html\",\"http://h5.m.taobao.com/app/yuanzhenxuan/pages/index/index.html\",\"" + BuyerEnterConfig.get().getLandingUrl() + "\",\"https://8.1688.com/wap/coudan.htm\"]");
    }

    private String getConfigWithDefault(String key, String defaultValue) {
        // An empty string from config is treated the same as a missing one, so a blank remote
        // value never replaces the default.
        String ret = OrangeConfig.getInstance().getConfig("lst_base", key, defaultValue);
        return TextUtils.isEmpty(ret) ? defaultValue : ret;
    }

    @Override
    public String convertUrlForWindvane(String url) {
        String path = parseUriForPath(url);
        return url;
    }

    private String parseUriForPath(String uri) {
        // The '?' is escaped because split takes a regex; for example, "a/b?x=1" gives "a/b", and
        // a string with no '?' comes back whole.
        String[] paths = uri.split("\\?");
        if (paths == null)
            return null;
        return paths[0];
    }

    @Override
    public Observable<String> pay_getAuthCodeRx(final Activity mContext, final String sign) {
        // One tracker builder is created per Observable and shared by every subscription to it;
        // each success or no-code result sets the "success" property and sends it.
        final LstTracker.EventTrackerBuilder customEventBuilder = LstTracker.newCustomEvent("pay")
                .control("pay_getAuthCode");
        // Nothing runs until subscription, and each subscription starts its own AuthTask.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                AuthTask authTask = new AuthTask(mContext, new AuthTask.OnAuthListener() {
                    @Override
                    public void onAuthSuccess(Context context, String resultStatus, String memo, String result) {
                        // matches() must cover the whole result, hence the leading and trailing
                        // ".*". For example, x&auth_code="abc"&y yields "abc". Because "." does
                        // not match line breaks, a result containing a newline does not match.
                        Pattern findAuthCode = Pattern.compile(".*auth_code=\"([^\"]+)\".*");
                        Matcher matcher = findAuthCode.matcher(result);
                        boolean isSuccess = matcher.matches();
                        if (isSuccess) {
                            customEventBuilder.property("success", String.valueOf(true))
                                    .send();
                            subscriber.onNext(matcher.group(1));
                            subscriber.onCompleted();
                        } else {
                            customEventBuilder.property("success", String.valueOf(false))
                                    .send();
                            // A success callback without an auth code is tracked as false and then
                            // surfaced as an error with no message.
                            subscriber.onError(new RuntimeException());
                        }
                    }

                    @Override
                    public void onAuthFailed(Context context, String resultStatus, String memo, String result) {
                        // The failure path sends no tracker event and uses the raw result as the
                        // exception message.
                        subscriber.onError(new RuntimeException(result));
                    }
                });

                authTask.auth(sign);
            }
        })
                .subscribeOn(Schedulers.computation()).observeOn(
                        AndroidSchedulers.mainThread());
    }

    @Override
    public void login_nav(Context mContext, String args) {
        // args is passed through unchanged as the login scene.
        Login.navByScene(mContext, args);
    }
}
