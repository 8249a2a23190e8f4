/*
 * Holds the user's fields, mostly public, and resolves an address code path that can fall back to
 * an earlier UserInfo passed to the constructor.
 */
package com.alibaba.wireless.user;

import android.text.TextUtils;

public class UserInfo {
    private UserInfo mLastUserInfo;

    public String loginId;
    public String userId;
    public String memberId;
    public String userName;
    public String level;
    public Boolean lstAuth;
    public String sid;
    public String adminUserId;
    public String leadsId;
    private String addressCodePath;

    public static String DEFAULT_ADDRESS_CODE = "000000";

    public UserInfo() {
    }

    public UserInfo(UserInfo lastUserInfo) {
        mLastUserInfo = lastUserInfo;
    }

    public String getAddressCodePath() {
        return getAddressCodePathWithDefault();
    }

    public void setAddressCodePath(String addressCode) {
        this.addressCodePath = addressCode;
    }

    /**
     * Resolves in order: its own non-empty value, then the previous UserInfo's resolved path,
     * which may fall back further, then DEFAULT_ADDRESS_CODE. For example, an empty path with a
     * previous path of 1.2.3 gives 1.2.3, and with no previous gives 000000.
     */
    private String getAddressCodePathWithDefault() {
        if (!TextUtils.isEmpty(addressCodePath)) {
            return addressCodePath;
        } else if (mLastUserInfo != null) {
            return mLastUserInfo.getAddressCodePath();
        } else {
            return DEFAULT_ADDRESS_CODE;
        }
    }


    @Override
    public String toString() {
        return "UserInfo{" +
                "loginId='" + loginId + '\'' +
                ", userId='" + userId + '\'' +
                ", sid='" + sid + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
