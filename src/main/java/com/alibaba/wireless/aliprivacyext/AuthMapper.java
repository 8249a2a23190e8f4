/*
 * Translates the string permission keys used by callers into AuthType values, and AuthStatus
 * values into integer codes.
 */
package com.alibaba.wireless.aliprivacyext;

import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.AuthType;

public class AuthMapper {
    public static AuthType toAuthType(String authTypeKey) {
        // Switching on a String throws NullPointerException for a null key. Any key not listed,
        // including one with different case, maps to UNKNOWN. Note that "recorder" maps to
        // MICROPHONE.
        switch (authTypeKey) {
            case "album":
                return AuthType.ALBUM;
            case "camera":
                return AuthType.CAMERA;
            case "calendar":
                return AuthType.CALENDAR;
            case "location":
                return AuthType.LOCATION;
            case "recorder":
                return AuthType.MICROPHONE;
            case "sensor":
                return AuthType.SENSORS;
            case "storage":
                return AuthType.STORAGE;
            case "contact":
                return AuthType.CONTACTS;
            case "phone":
                return AuthType.PHONE;
            case "sms":
                return AuthType.SMS;
        }
        return AuthType.UNKNOWN;
    }


    public static int toStatusCode(AuthStatus status) {
        // GRANTED gives 1, and the three not-granted states listed give -1. A status with no case
        // here gives -3, and a null status throws.
        switch (status) {
            case UNKNOWN:
            case FIRST_TIME_OR_NEVER_AGAIN:
            case SHOULD_SHOW_RATIONALE:
                return -1;
            case GRANTED:
                return 1;
        }
        return -3;
    }
}
