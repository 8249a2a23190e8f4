/*
 * Remembers, per logged-in user, whether the new-cart guide has been shown, by storing the VERSION
 * string under the user id in a private SharedPreferences file. isGuideAppeared compares the
 * stored value with VERSION, and onGuideAppeared writes it; a logged-out user counts as having
 * seen the guide, and nothing is stored for them.
 */
package com.alibaba.lst.components.cart;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.wireless.lst.platform.login.user.LoginStorage;
import com.alibaba.wireless.lstretailer.util.AppUtils;

public class NewCartConfig {

    private static final String NAME = "new_cart_config";

    private static final String VERSION = "5.10.0";

    public static boolean isGuideAppeared(Context context) {
        if (AppUtils.hasLogin(context)) {
            // A user with no stored entry gets the default, which does not equal VERSION, so the
            // guide counts as not shown yet.
            return VERSION.equals(loadInfo(context, LoginStorage.getInstance().getUserId(), ""));
        } else {
            return true;
        }
    }

    public static void onGuideAppeared(Context context) {
        if (AppUtils.hasLogin(context)) {
            saveInfo(context, LoginStorage.getInstance().getUserId(), VERSION);
        }
    }

    private static String loadInfo(Context context, String userId, String def) {
        String info = def;
        // A null context or an empty user id skips storage and returns the caller's default.
        if (context != null && !TextUtils.isEmpty(userId)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                info = sharedPreferences.getString(userId, def);
            }
        }

        return info;
    }

    private static void saveInfo(Context context, String userId, String info) {
        // Writes with no key or no value are dropped rather than stored.
        if (context == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(info)) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(userId, info).apply();
        }
    }
}
