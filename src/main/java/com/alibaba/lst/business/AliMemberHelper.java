/*
 * Lazily fetches the AliMemberService from ServiceManager and caches it in a static field; the
 * synchronized getter keeps concurrent callers from racing the lookup.
 */
package com.alibaba.lst.business;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.user.AliMemberService;

public class AliMemberHelper {

    private static AliMemberService aliMemberService;

    public synchronized static AliMemberService getService() {
        if (aliMemberService == null) {
            aliMemberService = ServiceManager.get(AliMemberService.class);
        }
        return aliMemberService;
    }

}
