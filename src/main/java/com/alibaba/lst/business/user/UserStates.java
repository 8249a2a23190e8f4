/*
 * A single shared instance answers questions about the current user. It asks ServiceManager for
 * AliMemberService on every call, so it keeps no user state of its own. When the service or its
 * user info is missing, logined and hasFullPermission give false, getLevel gives null and
 * getAddrcodeList gives the default address code.
 */
package com.alibaba.lst.business.user;

import android.net.Uri;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.DefaultLoginListener;
import com.alibaba.wireless.user.UserInfo;
import com.alibaba.wireless.util.AppUtil;

/**
 * The signed-in buyer as pages see it: logged in or not, level, full permission and address
 * codes, all from AliMemberService.
 */
public class UserStates {

    private static final UserStates sInstance = new UserStates();

    public static UserStates get() {
        return sInstance;
    }

    private AliMemberService service() {
        return ServiceManager.get(AliMemberService.class);
    }

    private UserInfo userInfo() {
        AliMemberService service = service();
        return service == null ? null : service.getUserInfo();
    }

    public boolean logined() {
        AliMemberService service = service();
        return service != null && service.isLogin();
    }

    /**
     * Opens the login page; once the login succeeds, opens backUrl.
     */
    public void login(final String backUrl) {
        // Fetched once and kept final so the listener removes itself from the same service it was
        // added to.
        final AliMemberService service = service();
        // Each outcome removes the listener, so it answers one login only and listeners do not
        // pile up over repeated calls.
        service.addLoginListener(new DefaultLoginListener() {
            @Override
            public void success() {
                service.removeLoginListener(this);
                if (backUrl != null) {
                    // backUrl opens from the application context; a null backUrl just ends the
                    // login.
                    Services.router().to(AppUtil.getApplication(), Uri.parse(backUrl));
                }
            }

            @Override
            public void failured() {
                service.removeLoginListener(this);
            }

            @Override
            public void cancel() {
                service.removeLoginListener(this);
            }
        });
        // The listener is registered before the login starts, so an immediate result is still
        // heard.
        service.login(true);
    }

    public String getLevel() {
        UserInfo info = userInfo();
        return info == null ? null : info.level;
    }

    public boolean hasFullPermission() {
        UserInfo info = userInfo();
        // Boolean.TRUE.equals treats a null lstAuth as false.
        return info != null && Boolean.TRUE.equals(info.lstAuth);
    }

    public String getAddrcodeList() {
        UserInfo info = userInfo();
        return info == null ? UserInfo.DEFAULT_ADDRESS_CODE : info.getAddressCodePath();
    }
}
