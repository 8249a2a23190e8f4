/*
 * Exposes one configuration switch, read through the config service on every call.
 */
package com.alibaba.ariver.permission.util;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;

public class AppPermissionSwitchUtils {

    private final static String KEY_AUTHORIZE_SWiTCH = "auth_authorize_downgrade";

    /**
     * Returns false when the key is unset.
     */
    public static boolean isOpenGetAuthorizeDownGrade(){
        return RVProxy.get(RVConfigService.class).getConfigBoolean(KEY_AUTHORIZE_SWiTCH, false);
    }
}
