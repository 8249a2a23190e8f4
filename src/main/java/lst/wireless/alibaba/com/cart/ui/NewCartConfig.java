/*
 * Records, per logged-in user, whether the new cart guide has been shown by storing VERSION under
 * the user id in a private SharedPreferences file. isGuideAppeared reports true for logged-out
 * users, so the guide is offered only after login, and onGuideAppeared marks it for the current
 * user. Any stored value other than VERSION counts as not shown, so a different VERSION makes the
 * guide appear again.
 */
package lst.wireless.alibaba.com.cart.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.wireless.lst.platform.login.user.LoginStorage;

import lst.wireless.alibaba.com.cart.Utils;

public class NewCartConfig {

    private static final String NAME = "new_cart_config";
    private static final String VERSION = "5.10.0";

    public static boolean isGuideAppeared(Context context) {
        if (Utils.hasLogin(context)) {
            return VERSION.equals(loadInfo(context, LoginStorage.getInstance().getUserId(), ""));
        }
        return true;
    }

    public static void onGuideAppeared(Context context) {
        if (Utils.hasLogin(context)) {
            saveInfo(context, LoginStorage.getInstance().getUserId(), VERSION);
        }
    }

    /**
     * Returns defaultVal when the context is null or the token is empty, so a logged-in user with
     * an empty id counts as not having seen the guide.
     */
    private static String loadInfo(Context context, String token, String defaultVal) {
        String val = defaultVal;
        if (context != null && !TextUtils.isEmpty(token)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                val = sharedPreferences.getString(token, defaultVal);
            }
        }
        return val;
    }

    private static void saveInfo(Context context, String token, String val){
        // Empty values are never written, so a stored entry always holds a non-empty string.
        if (context != null && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(val)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            if(sharedPreferences != null){
                sharedPreferences.edit().putString(token, val).apply();
            }
        }
    }
}
