/*
 * Builds the local storage key for a permission from the auth app key, or the app id when that key
 * is empty, then an underscore and the part of authString after its first dot.
 */
package com.alibaba.triver.extensions;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.permission.api.extension.PermissionKeyPoint;
import com.alibaba.ariver.permission.extension.auth.TRVOpenAuthHelper;

public class PermissionKeyExtension implements PermissionKeyPoint {
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public String buildLocalPermissionKey(App app, String authStringPrefix, String authString) {
        String authAppKey = TRVOpenAuthHelper.getAuthAppkey(app);
        // E.g. app id "app1" with no auth app key and authString "scope.userInfo" gives
        // "app1_userInfo"; with no dot, indexOf returns -1 and the whole string is kept.
        return (TextUtils.isEmpty(authAppKey) ? app.getAppId() : authAppKey) +
                "_" + authString.substring(authString.indexOf(".") + 1, authString.length());
    }
}
