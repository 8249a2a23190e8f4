/*
 * Writes session, address, auth and device cookies into the WebView cookie store for two default
 * domains and for whitelisted hosts, and rewrites them after login events and some user-info
 * changes. init wires the triggers: every login callback runs injectorCookie, and the event-bus
 * subscriber runs addDefaultCookies alone. injectorCookie adds the local cookies through
 * CookieUtils, persists the store, then hands the session id to Plant1688Cookie to fetch more
 * cookies from the server. The session id is read again from LoginStorage at each use, and every
 * cookie gets its path and expiry from getDomainCookie.
 */
package com.alibaba.lst.business.cookie;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.platform.login.user.LoginListener;
import com.alibaba.wireless.lst.platform.login.user.LoginStorage;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lstretailer.util.AppUtils;
import com.alibaba.wireless.nav.forward.Forward;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.user.UserInfoChangedEvent;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.UserInfo;
import com.alibaba.wireless.util.AppUtil;

public class CookieInjector {

    private static final String TAG = "CookieInjector";
    /**
     * Added to System.currentTimeMillis in getDomainCookie, so it acts as an offset in
     * milliseconds, not an absolute time.
     */
    private static final long COOKIE_EXPIRE_TIME = 1471228928L;
    private static final String DOMAIN_1688 = ".1688.com";
    private static final String DOMAIN_TB = ".taobao.com";

    private static final String COOKIE_ECODE = "ecode";
    private static final String COOKIE_SID_KEY = "_wap_session_id_";
    private static final String COOKIE_APP_EXTRA_KEY = "_app_extra";

    /**
     * If the member service is not registered yet, nothing is subscribed, and later logins and
     * user-info changes will not touch cookies.
     */
    public static void init() {
        AliMemberService aliMemberService = (AliMemberService) ServiceManager.get(AliMemberService.class);
        if(null == aliMemberService) {
            return;
        }

        // All four outcomes re-inject; without a sid the session cookies are skipped but the
        // address, auth and extra cookies are still written.
        aliMemberService.addLoginListener(new LoginListener() {
            @Override
            public void failured() {
                injectorCookie();
            }

            @Override
            public void success() {
                injectorCookie();
            }

            @Override
            public void cancel() {
                injectorCookie();
            }

            @Override
            public void weedout() {
                injectorCookie();
            }
            @Override
            public boolean isOnlyCallback() {
                return false;
            }
        });

        // sync auth/address cookies when the user info changes
        EasyRxBus.getDefault().subscribe(UserInfoChangedEvent.class, new SubscriberAdapter<UserInfoChangedEvent>() {
            @Override
            public void onNext(com.alibaba.wireless.service.user.UserInfoChangedEvent event) {
                // Only keys 2 and 5 act; super.onNext runs only for these. This path neither
                // flushes the store nor requests server cookies.
                if(event.key == 2 || event.key == 5) {
                    super.onNext(event);
                    addDefaultCookies();

                }
            }
        });
    }

    /**
     * Synchronized on the class, so writes and the flush from overlapping login callbacks do not
     * interleave. Local cookies are added and persisted first; the server request runs last and
     * its cookies arrive later on a callback.
     */
    public static synchronized void injectorCookie() {
        Log.e("login", "inject cookie, has sid:" + (LoginStorage.getInstance().getSid() != null));

        addWhiteListSessionCookie();
        addDefaultCookies();
        addCookieEcode();

        // From API 21 CookieManager.flush persists the store; older versions go through
        // CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                CookieManager.getInstance().flush();
            }catch (Exception e) {
                LstTracker.newCustomEvent("cookie")
                        .control("injectorCookie")
                        .property("exception", Log.getStackTraceString(e))
                        .send();
            }


        } else {
            try {
                CookieSyncManager.getInstance().sync();
            }catch (Exception e) {
                // CookieSyncManager.getInstance throws until createInstance has been called, so
                // the fallback creates it with the application context and syncs.
                CookieSyncManager.createInstance(AppUtil.getApplication()).sync();
                LstTracker.newCustomEvent("cookie").control("cookie_exception")
                        .property("exception", e.toString())
                        .send();
            }
        }

        // plant returns at once for a blank sid or a logged-out user.
        Plant1688Cookie.plant(LoginStorage.getInstance().getSid());
    }

    private static void addWhiteListSessionCookie() {
        String[] whiteLists = Forward.getAllUrlWhiteList();
        if(whiteLists == null) {
            return;
        }
        for(String str : whiteLists) {
            if(!TextUtils.isEmpty(str) && !str.contains(DOMAIN_1688) && !str.contains(DOMAIN_TB)) {
                if (LoginStorage.getInstance().getSid() != null) {
                    CookieUtils.addCookie(
                            getDomainCookie(str, COOKIE_SID_KEY, LoginStorage.getInstance().getSid()));
                    CookieUtils.addCookie(
                            getDomainCookie(str, COOKIE_APP_EXTRA_KEY, getExtraCookie()));
                }
            }
        }
    }

    /**
     * Public so the user-info subscriber can refresh these cookies without a full injection.
     */
    public static void addDefaultCookies() {
        UserInfo userInfo = ((AliMemberService)ServiceManager.get(AliMemberService.class)).getUserInfo();
        if (LoginStorage.getInstance().getSid() != null) {
            CookieUtils.addCookie(
                    getDomainCookie(DOMAIN_1688, COOKIE_SID_KEY, LoginStorage.getInstance().getSid()));
            CookieUtils.addCookie(
                    getDomainCookie(DOMAIN_TB, COOKIE_SID_KEY, LoginStorage.getInstance().getSid()));
        }

        if(userInfo.getAddressCodePath() != null) {
            // The value holds literal double quotes, so an address path P is stored as "P".
            CookieUtils.addCookie(getDomainCookie(DOMAIN_TB, "area_code", "\"" + userInfo.getAddressCodePath() + "\""));
            CookieUtils.addCookie(getDomainCookie(DOMAIN_1688, "area_code", "\"" + userInfo.getAddressCodePath() + "\""));
        }
        if(userInfo.lstAuth != null) {
            // The + "" concatenation turns lstAuth into its string form.
            CookieUtils.addCookie(getDomainCookie(DOMAIN_TB, "lst_auth", userInfo.lstAuth + ""));
            CookieUtils.addCookie(getDomainCookie(DOMAIN_1688, "lst_auth", userInfo.lstAuth + ""));
        }

        // The extra cookie goes to one domain only, and is written even when no one is logged in.
        CookieUtils.addCookie(getDomainCookie(DOMAIN_1688, COOKIE_APP_EXTRA_KEY, getExtraCookie()));
    }

    public static void clearCookies() {
        try {
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }catch (Exception e) {
            LstTracker.newCustomEvent("cookie").control("cookie_exception")
                    .property("clear exception", e.toString())
                    .send();
        }

    }

    /**
     * Debug builds only; a null ecode is written as an empty value rather than skipped.
     */
    private static void addCookieEcode() {
        if(Global.isDebug()) {
            CookieUtils.addCookie(getDomainCookie(DOMAIN_1688, COOKIE_ECODE, LoginStorage.getInstance().getEcode() != null ? LoginStorage.getInstance().getEcode() : ""));
        }
    }

    /**
     * Every cookie gets path "/" and a future expiry, so adjustExpiresTime in addCookie leaves it
     * unchanged; secure stays false.
     */
    private static Cookie getDomainCookie(String domain, String cookieName, String cookieVal) {
        Cookie cookie = new Cookie();
        cookie.domain  = domain;
        cookie.path    = "/";
        cookie.name    = cookieName;
        cookie.value   = cookieVal;
        cookie.expires = COOKIE_EXPIRE_TIME + System.currentTimeMillis();
        return cookie;
    }

    /**
     * Pipe-separated string of the device UUID followed by three fixed fields, e.g.
     * "<uuid>|Android|19997|5.0.0".
     */
    private static String getExtraCookie() {
        StringBuffer array = new StringBuffer();
        array.append(AppUtils.getDeviceUUIDString(AppUtil.getApplication()));
        array.append("|Android");
        array.append("|19997");
        array.append("|5.0.0");
        return array.toString();
    }
}
