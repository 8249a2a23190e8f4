/*
 * Clears per-user client state on logout, in two phases driven by the LogoutListener callbacks.
 * before() resets cart state, login storage, the message and cart badges and the user cache, and
 * after() clears cookies and the stored member info. One shared instance is exposed through
 * instance and getInstance().
 */
package com.alibaba.mmcHmjs.hmjs.login;

import com.alibaba.lst.business.cookie.CookieInjector;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.cargo.data.CargoStateWrapper;
import com.alibaba.wireless.lst.platform.login.user.LoginStorage;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.LogoutListener;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;

public class DefaultLogoutListener implements LogoutListener {
    public static final LogoutListener instance = new DefaultLogoutListener();
    @Override
    public void before() {
        TLog.logi("Service", "AliMember", "DefaultLogoutListener.before... ");
        //用户登出
        try {
            // These steps run in order inside one try. If one throws, the remaining steps are
            // skipped and the exception is swallowed, so before() never fails outward.
            CargoStateWrapper.clearCargoState();//登出清理购物车状态
            LoginStorage.getInstance().clearStore();
            EasyRxBus.with("msg_badge").publish(Integer.class, 0);
            Map<String, String> countInfo = new HashMap<>();
            countInfo.put("count", "0");
            // The cart badge receives a Map whose count is the string "0", while the message badge
            // above receives the Integer 0.
            EasyRxBus.with("cargo_badge").publish(Map.class, countInfo);
            Services.cache().getDeletableCache("USER_CACHE").clean();
        } catch (Exception ex) {

        }
    }

    @Override
    public void after() {
        TLog.logi("Service", "AliMember", "DefaultLogoutListener.after... ");
        CookieInjector.clearCookies();
        //登出后清除存储的用户信息
        AliMemberService service = ServiceManager.get(AliMemberService.class);
        service.clearUserInfo();
    }


    public static LogoutListener getInstance() {
        return instance;
    }
}
