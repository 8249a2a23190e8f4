package com.alibaba.wireless.util.permission;

/**
 * Permission groups, by the privacy auth type they belong to.
 */
public enum PermissionType {
    CAMERA("CAMERA"),
    PHOTO("ALBUM");

    public final String authType;

    PermissionType(String authType) {
        this.authType = authType;
    }

    public String getAuthType() {
        return authType;
    }
}
