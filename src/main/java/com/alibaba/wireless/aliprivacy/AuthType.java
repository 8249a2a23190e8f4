/*
 * Each constant lists the runtime permissions that must all be granted for it. ALBUM and STORAGE
 * share READ_EXTERNAL_STORAGE, so granting one affects the other's status.
 */
package com.alibaba.wireless.aliprivacy;

import android.Manifest;

/**
 * What a page may ask the user for, with the runtime permissions behind it.
 */
public enum AuthType {
    ALBUM(Manifest.permission.READ_EXTERNAL_STORAGE),
    CAMERA(Manifest.permission.CAMERA),
    CALENDAR(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
    MICROPHONE(Manifest.permission.RECORD_AUDIO),
    SENSORS(Manifest.permission.BODY_SENSORS),
    STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
    CONTACTS(Manifest.permission.READ_CONTACTS),
    PHONE(Manifest.permission.READ_PHONE_STATE),
    SMS(Manifest.permission.READ_SMS),
    /**
     * Types with no permissions make getAuthStatus answer UNKNOWN and make requestAuth throw
     * ApException.
     */
    UserInfo(),
    Device(),
    Subscribe(),
    UNKNOWN();

    /**
     * An empty array marks a type that has no runtime permission behind it.
     */
    public final String[] permissions;

    AuthType(String... permissions) {
        this.permissions = permissions;
    }
}
