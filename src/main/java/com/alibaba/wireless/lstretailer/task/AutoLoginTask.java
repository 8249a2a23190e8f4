package com.alibaba.wireless.lstretailer.task;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.user.AliMemberService;

/**
 * On the home screen: when no one is logged in, tries the silent login with the stored
 * credentials (no login screen).
 */
public class AutoLoginTask {

    public void run() {
        AliMemberService service = ServiceManager.get(AliMemberService.class);
        if (service != null && !service.isLogin()) {
            service.login(false);
        }
    }

    public void onStop() {
    }
}
