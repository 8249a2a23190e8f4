/*
 * Remembers a user id in shared preferences and answers the current user id, preferring the live
 * login storage while logged in.
 */
package com.alibaba.wireless.user;

import com.alibaba.wireless.lst.common.utils.SharedPreferenceUtil;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.platform.login.user.LoginStorage;

public class UserInfoCache {
    private static UserInfoCache sInstance;

    private static final String USER_INFO_CACHE_SP_FILE = "user_info_cache_sp_file";
    private static final String USER_ID_CACHE_SP_KEY = "user_id_cache_sp_key";

    public static UserInfoCache get() {
        if (sInstance == null) {
            sInstance = new UserInfoCache();
        }
        return sInstance;
    }

    public void saveUserId(String userId) {
        // Overwrites any id saved before; getCacheUserId reads it back only when not logged in.
        SharedPreferenceUtil.putString(USER_INFO_CACHE_SP_FILE,
                USER_ID_CACHE_SP_KEY,
                userId);
    }

    public String getCacheUserId() {
        AliMemberService aliMemberService = ServiceManager.get(AliMemberService.class);
        // When the member service is not registered or reports logged out, the last saved id is
        // returned, or an empty string if none was ever saved.
        if (aliMemberService != null && aliMemberService.isLogin()) {
            return LoginStorage.getInstance().getUserId();
        } else {
            return SharedPreferenceUtil.getString(USER_INFO_CACHE_SP_FILE,
                    USER_ID_CACHE_SP_KEY,"");
        }
    }
}
