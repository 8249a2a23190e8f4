package com.alibaba.lst.business.userconfig;

import android.text.TextUtils;

/**
 * The user config the server sends; the level comes as a string.
 */
public class UserConfigResponse {

    /**
     * The level as a number; 0 when it is missing or not a number.
     */
    public static int getLevelInt(String level) {
        if (TextUtils.isEmpty(level)) {
            return 0;
        }
        try {
            return Integer.parseInt(level.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
