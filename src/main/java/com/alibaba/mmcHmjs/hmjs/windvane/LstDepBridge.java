/*
 * Supplies the WindVane layer with app services through DepBridge.IDepBridge: login data from
 * LoginStorage and Login, payment through PayService and the Alipay AuthTask, user config refresh,
 * and domain and title lists read from the Orange group lst_base. Most methods are single
 * delegations; the config getters fall back to built-in JSON arrays of hosts or URLs, and
 * pay_getAuthCodeRx wraps a blocking authorization call in an Observable that emits the extracted
 * auth code on the main thread.
 */
package com.alibaba.mmcHmjs.hmjs.windvane;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.lst.business.buyer.BuyerEnterConfig;
import com.alibaba.lst.business.userconfig.UserConfigObserverable;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.pay.AlipayUserIdListener;
import com.alibaba.wireless.pay.PayService;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.util.LoginStorage;
import com.alibaba.wireless.windvane.DepBridge;
import com.alipay.sdk.app.AuthTask;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class LstDepBridge implements DepBridge.IDepBridge {
    @Override
    public void getAlipayUserId(Activity activity, String pid, String appId, final Func2 callback) {
        ServiceManager.require(PayService.class)
                .getAlipayUserId(activity, appId, pid, new AlipayUserIdListener() {
                    @Override
                    public void onSuccess(String alipayUserId) {
                        callback.call(true, alipayUserId);
                    }

                    @Override
                    public void onFailed() {
                        callback.call(false, null);
                    }
                });
    }

    @Override
    public String login_getSid() {
        return LoginStorage.getSid();
    }

    @Override
    public String login_getNick() {
        // The nickname slot is filled with the login id from LoginStorage.
        return LoginStorage.getLoginId();
    }

    @Override
    public String login_getUserId() {
        return LoginStorage.getUserId();
    }

    @Override
    public String config_getWingProductUrl() {
        // Returns the Orange value as a JSON array string of host names, or the built-in array
        // when the key is unset or empty.
        return getConfigWithDefault("wv_wing_product_domain",
                "[\"lst.m.1688.com\",\"meta.m.1688.com\",\"trade.m.1688.com\",\"make.m.1688.com\",\"payment.m.1688.com\",\"refund.m.1688.com\",\"yuan4lst.m.1688.com\",\"integrity.m.1688.com\",\"creditlst.m.1688.com\",\"complain.m.1688.com\"]");
    }

    @Override
    public String config_getNativeProductUrl() {
        return getConfigWithDefault("wv_nav_domain",
                "[\"pay.m.1688.com\",\"deliver.m.1688.com\",\"home.m.1688.com\",\"wangwang.m.1688.com\"]");
    }

    @Override
    public String config_getTitleBlackList() {
        // The default list is built on each call and includes the buyer landing URL from
        // BuyerEnterConfig, so it follows that value at call time.
        return getConfigWithDefault("wv_title_blacklist",
                "[\"https://8.1688.com/wap/favoriteList.htm\",\"http://8.1688.com/wap/favoriteList.htm\",\"https://h5.m.taobao.com/app/yuanzhenxuan/pages/index/index.html\",\"http://h5.m.taobao.com/app/yuanzhenxuan/pages/index/index.html\",\""
                        + BuyerEnterConfig.get().getLandingUrl() + "\",\"https://8.1688.com/wap/coudan.htm\"]");
    }

    private String getConfigWithDefault(String configName, String defaultValue) {
        String ret = OrangeConfig.getInstance().getConfig("lst_base", configName, defaultValue);
        // An empty string from Orange is also replaced, so these getters never return null or an
        // empty string.
        if (ret == null || ret.isEmpty()) {
            ret = defaultValue;
        }
        return ret;
    }

    @Override
    public String convertUrlForWindvane(String url) {
        parseUriForPath(url);
        return url;
    }

    private String parseUriForPath(String uriString) {
        String[] ret = uriString.split("\\?");
        if (ret != null) {
            return ret[0];
        }
        return null;
    }

    @Override
    public AliMemberService login_getService() {
        return (AliMemberService) ServiceManager.get(AliMemberService.class);
    }

    @Override
    public Observable<String> pay_getAuthCodeRx(final Activity activity, final String sign) {
        // One tracker event builder per returned Observable; it is sent, with success true or
        // false, only after a "9000" status.
        final LstTracker.EventTrackerBuilder customEventBuilder = LstTracker.newCustomEvent("pay").control("pay_getAuthCode");
        return Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(final Subscriber<? super String> subscriber) {
                        // AuthTask.authV2 blocks until it finishes, so it runs on its own thread;
                        // subscribeOn only decides where this thread is started, and each
                        // subscription starts a fresh authorization.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AuthTask authTask = new AuthTask(activity);
                                final Map<String, String> authResultMap = authTask.authV2(sign, true);
                                // The result is handled on the main thread, where all subscriber
                                // events are emitted.
                                AndroidSchedulers.mainThread().createWorker()
                                        .schedule(new Action0() {
                                            @Override
                                            public void call() {
                                                // Only a resultStatus of "9000" is examined for an
                                                // auth code; any other status ends with an error
                                                // carrying the raw result text.
                                                if (TextUtils.equals("9000", authResultMap.get("resultStatus"))) {
                                                    // Matches the whole result and captures the quoted
                                                    // auth_code value, so a result containing
                                                    // auth_code="ab12" yields ab12; since . does not
                                                    // cross line breaks, a multi-line result will not
                                                    // match.
                                                    String regex = ".*auth_code=\"([^\"]+)\".*";
                                                    Pattern pattern = Pattern.compile(regex);
                                                    Matcher matcher = pattern.matcher(authResultMap.get("result"));
                                                    if (matcher.matches()) {
                                                        customEventBuilder.property("success", String.valueOf(true)).send();
                                                        subscriber.onNext(matcher.group(1));
                                                        subscriber.onCompleted();
                                                    } else {
                                                        customEventBuilder.property("success", String.valueOf(false)).send();
                                                        subscriber.onError(new RuntimeException());
                                                    }
                                                } else {
                                                    subscriber.onError(new RuntimeException(authResultMap.get("result")));
                                                }
                                            }
                                        });
                            }
                        }).start();
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void login_nav(Context context, String params) {
        Login.navByScene(context, params);
    }

    @Override
    public void userconfig_requestUpdate() {
        UserConfigObserverable.getInstance().requestUpdate();
    }
}
