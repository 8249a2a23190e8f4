/*
 * Implements the member service by delegating login and logout to the Taobao login SDK and
 * listener registration to B2BCallback. It keeps one in-memory UserInfo that is filled lazily from
 * the "lst_user_info" shared preferences, a persisted cache and the login session. updateUserInfo
 * writes the address path, level and auth flag to those stores. For each one that differs from the
 * held value it publishes a UserInfoChangedEvent, then copies it in. Logout runs a
 * LogoutListener's before, the SDK logout and its after in that order, then re-registers an
 * internal listener whose weedout callback publishes a change event.
 */
package com.alibaba.mmcHmjs.hmjs.user;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mmcHmjs.common.core.launch.jobs.UCCInit;
import com.alibaba.mmcHmjs.hmjs.login.DefaultLogoutListener;
import com.alibaba.mmcHmjs.hmjs.login.LoginUtil;
import com.alibaba.wireless.core.LazyInitService;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.platform.login.b2b.B2BCallback;
import com.alibaba.wireless.lst.platform.login.user.LoginListener;
import com.alibaba.wireless.lst.platform.login.user.LoginStorage;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.user.UserInfoChangedEvent;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.LogoutListener;
import com.alibaba.wireless.user.UserInfo;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.login4android.Login;
import com.taobao.login4android.biz.logout.LogoutBusiness;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.session.SessionManager;
import com.taobao.tao.log.TLog;

import rx.Observable;
import rx.schedulers.Schedulers;

public class AliMemberServiceSupport extends LazyInitService implements AliMemberService {

    /**
     * getUserInfo reads these keys and updateUserInfo writes them; the address-path key is also
     * used in the persisted cache.
     */
    private static final String STORE_KEY_USER_LEVEL = "lst_level";
    private static final String STORE_KEY_IS_AUTH = "lst_auth";
    private static final String STORE_KEY_ADDRESS_CODE = "lst_addressCodePath";

    private Context context;

    private int envType = 1;

    private LogoutBusiness logoutBusiness;
    /**
     * One object, handed out by getUserInfo and changed in place by getUserInfo and
     * updateUserInfo, so callers see later changes through the reference they hold.
     */
    private UserInfo userInfo = new UserInfo();
    /**
     * Kept in a field so logout can remove and re-add the same object.
     */
    private UserChangeLoginListener userChangeLoginListener = new UserChangeLoginListener();

    @Override
    public void addLoginListener(LoginListener listener) {
        B2BCallback.getInstance().addLoginListener(listener);
    }

    @Override
    public void removeLoginListener(LoginListener listener) {
        B2BCallback.getInstance().removeLoginListener(listener);
    }

    @Override
    public synchronized void login(boolean showUI) {
        TLog.logi("Service", "AliMember", "login... showUI: " + showUI);
        if (LoginStorage.getInstance().getSid() != null &&
                LoginStorage.getInstance().getToken() != null) {
            Login.login(showUI);
        } else {
            if (SsoLogin.isSupportTBSsoV2(AppUtil.getApplication())) {
                if (!SessionManager.getInstance(AppUtil.getApplication()).checkSessionValid()) {
                    // 检测到session不合法，有可能本地已经是登出状态
                    TLog.logi("Service", "AliMember", "login... checkSession not Valid, logout... ");
                    Login.logout();
                }
            } else {
                Login.login(showUI);
            }
        }
    }

    @Override
    public void showLoginUI(Context context) {
        // The shared lock and the isLogining flag let only one caller open the login page. This
        // method only sets the flag; while it stays true, later calls return at once.
        synchronized (B2BCallback.lock) {
            if (B2BCallback.isLogining) {
                return;
            }
            B2BCallback.isLogining = true;
        }
        TLog.logi("Service", "AliMember", "showLoginUI... ");
        LstTracker.newCustomEvent("Login").control("showLoginUI").send();
        LoginController.getInstance().openLoginPage(context);
    }



    @Override
    public synchronized void logout() {
        TLog.logi("Service", "AliMember", "simple logout... ");
        // The plain logout runs the default logout listener (cart state, stored login, badges, caches).
        logout(AppUtil.getApplication(), null, defaultLogoutListener());
    }


    @Override
    public void logout(Context context, LoginListener listener, LogoutListener logoutListener) {
        TLog.logi("Service", "AliMember", "logout with both listener... ");
        if (logoutBusiness == null) {
            logoutBusiness = new LogoutBusiness();
        }
        addLoginListener(listener);
        if (logoutListener != null) {
            logoutListener.before();
        }
        logout(context, logoutListener);
        // Removing before adding keeps repeated logouts from registering the same listener more
        // than once, provided removal drops an earlier registration.
        removeLoginListener(userChangeLoginListener);
        addLoginListener(userChangeLoginListener);
    }

    /**
     * Runs only the SDK logout and after(), not before(); callers that need both hooks use the
     * three-argument overload.
     */
    public static void logout(Context context, LogoutListener listener) {
        TLog.logi("Service", "AliMember", "logout with logout listener... ");
        Login.logout(context);
        if (listener != null) {
            listener.after();
        }
    }

    @Override
    public boolean isLogin() {
        return SessionManager.getInstance(AppUtil.getApplication()).checkSessionValid();
    }

    @Override
    public UserInfo getUserInfo() {
        SessionManager tlSession = SessionManager.getInstance(AppUtil.getApplication());

        // Each block fills only a blank field, so values already set by updateUserInfo or by an
        // earlier read are not overwritten here.
        if ((userInfo.level == null || userInfo.level.isEmpty())) {
            userInfo.level = readString(STORE_KEY_USER_LEVEL);
        }

        // The address path is reloaded only while it still equals the default: preferences first,
        // then the persisted cache. An empty result from both leaves the default in place.
        if (UserInfo.DEFAULT_ADDRESS_CODE.equals(userInfo.getAddressCodePath())) {
            String addressCode = readString(STORE_KEY_ADDRESS_CODE);
            if (addressCode == null || addressCode.isEmpty()) {
                addressCode = (String) Services.cache().getPersistedCache().getCache(STORE_KEY_ADDRESS_CODE);
            }
            if (!TextUtils.isEmpty(addressCode)) {
                userInfo.setAddressCodePath(addressCode);
            }
        }

        // Boolean.parseBoolean returns false for null, so with nothing stored lstAuth becomes
        // FALSE and is not read again; a stored "true" gives TRUE.
        if (userInfo.lstAuth == null) {
            userInfo.lstAuth = Boolean.parseBoolean(readString(STORE_KEY_IS_AUTH));
        }

        // The session fields are copied together but keyed on userId alone; once userId is set,
        // none of them is refreshed from the session.
        if (userInfo.userId == null) {
            userInfo.userId = tlSession.getUserId();
            userInfo.sid = tlSession.getSid();
            userInfo.loginId = tlSession.getNick();
            userInfo.userName = tlSession.getUserName();
        }
        TLog.logi("Service", "AliMember", "getUserInfo: " + userInfo);
        return userInfo;
    }

    @Override
    public void clearUserInfo() {
        TLog.logi("Service", "AliMember", "clearUserInfo... ");
        // Replaces the held object instead of changing it, so an instance returned earlier by
        // getUserInfo keeps its field values.
        userInfo = new UserInfo(userInfo);
    }

    /**
     * Returns null for an absent key, which the blank checks in getUserInfo treat as missing.
     */
    private String readString(String key) {
        SharedPreferences sharedPreferences = AppUtil.getApplication().getSharedPreferences("lst_user_info", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        }
        return sharedPreferences.getString(key, null);
    }

    public void saveString(String key, String value) {
        SharedPreferences sharedPreferences = AppUtil.getApplication().getSharedPreferences("lst_user_info", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        // apply() writes asynchronously, so the method returns before the value reaches disk.
        sharedPreferences.edit().putString(key, value).apply();
    }

    @Override
    public void updateUserInfo(UserInfo userInfo) {
        TLog.logi("Service", "AliMember", "updateUserInfo: " + userInfo);
        // A default address path is neither stored nor copied, so it cannot overwrite a real one.
        if (userInfo != null && !UserInfo.DEFAULT_ADDRESS_CODE.equals(userInfo.getAddressCodePath())) {
            saveString(STORE_KEY_ADDRESS_CODE, userInfo.getAddressCodePath());
            // The persisted-cache write is moved to the io scheduler, while the preference write
            // above is issued from the calling thread.
            Observable.just(userInfo.getAddressCodePath())
                    .observeOn(Schedulers.io())
                    .subscribe(new SubscriberAdapter<String>(){
                        @Override
                        public void onNext(String addressCodePath) {
                            super.onNext(addressCodePath);
                            Services.cache().getPersistedCache().putCache(STORE_KEY_ADDRESS_CODE, addressCodePath);
                        }
                    });
            // The comparison must come before the assignment below; if the order were reversed,
            // every value would look unchanged and no event would be published.
            if (!userInfo.getAddressCodePath().equals(this.userInfo.getAddressCodePath())) {
                EasyRxBus.getDefault().publish(UserInfoChangedEvent.class,
                        new UserInfoChangedEvent(2));
            }
            this.userInfo.setAddressCodePath(userInfo.getAddressCodePath());
        }

        if (userInfo != null && userInfo.level != null) {
            saveString(STORE_KEY_USER_LEVEL, userInfo.level);
            // Same compare-then-assign order. For example, with a held level of null, a new level
            // "x" publishes one event and stores "x"; a second call with "x" publishes nothing.
            if (!userInfo.level.equals(this.userInfo.level)) {
                EasyRxBus.getDefault().publish(UserInfoChangedEvent.class,
                        new UserInfoChangedEvent(1));
            }
            this.userInfo.level = userInfo.level;
        }

        if (userInfo != null && userInfo.lstAuth != null) {
            saveString(STORE_KEY_IS_AUTH, Boolean.toString(userInfo.lstAuth));
            // Boolean.equals against a held null is false, so the first non-null auth value always
            // publishes an event.
            if (!userInfo.lstAuth.equals(this.userInfo.lstAuth)) {
                EasyRxBus.getDefault().publish(UserInfoChangedEvent.class,
                        new UserInfoChangedEvent(5));
            }
            this.userInfo.lstAuth = userInfo.lstAuth;
        }
    }

    @Override
    public boolean hasLogin(Context context) {
        return !TextUtils.isEmpty(LoginStorage.getInstance().getSid());
    }

    @Override
    public String getMemberID(Context context) {
        return LoginStorage.getInstance().getMemberId();
    }

    @Override
    public void doLazyInit() {

    }

    @Override
    public void init(Context context, ServiceConfig serviceConfig) {
        TLog.logi("Service", "AliMember", "init... ");
        LoginUtil.INSTANCE.init(context);
        UCCInit.start(context);
    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destory() {

    }

    @Override
    public LogoutListener profileLogoutListener(final Activity activity) {
        return new DefaultLogoutListener() {
            @Override
            public void after() {
                super.after();
                Services.router().to(null, Uri.parse("https://home.m.1688.com/index.htm"));
                if (activity != null) {
                    activity.finish();
                }
            }
        };
    }

    @Override
    public LogoutListener defaultLogoutListener() {
        return DefaultLogoutListener.getInstance();
    }

    /**
     * Of its callbacks only weedout publishes a UserInfoChangedEvent; the others only log.
     */
    class UserChangeLoginListener implements LoginListener {
        @Override
        public boolean isOnlyCallback() {
            return false;
        }

        @Override
        public void success() {
            TLog.logi("Service", "AliMember", "UserChangeLoginListener.success... ");
        }

        @Override
        public void failured() {
            TLog.logi("Service", "AliMember", "UserChangeLoginListener.failured... ");
        }

        @Override
        public void cancel() {
            TLog.logi("Service", "AliMember", "UserChangeLoginListener.cancel... ");
        }

        @Override
        public void weedout() {
            TLog.logi("Service", "AliMember", "UserChangeLoginListener.weedout... ");
            EasyRxBus.getDefault().publish(UserInfoChangedEvent.class,
                    new UserInfoChangedEvent(4));
        }
    }
}
