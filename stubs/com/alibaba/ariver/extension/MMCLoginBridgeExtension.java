package com.alibaba.ariver.extension;

import android.content.pm.PackageManager;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;
import com.taobao.update.datasource.UpdateDataSource;

/**
 * Stand-in for the host's "mmc" account JS APIs (not in the tree; sign-in is not rebuilt): login and logout
 * hand on to the sign-in stand-in and answer the session it keeps; isInstall asks the package manager for the
 * "android" package; checkAppUpdate starts the app's update check.
 */
public class MMCLoginBridgeExtension implements BridgeExtension {
    @ActionFilter
    public JSONObject login() {
        if (!Login.checkSessionValid()) {
            Login.login(true);
        }
        return session();
    }

    @ActionFilter
    public JSONObject logout() {
        Login.logout();
        return session();
    }

    @ActionFilter
    public BridgeResponse isInstall(@BindingParam("android") String pkg, @BindingApiContext ApiContext apiContext) {
        try {
            apiContext.getAppContext().getPackageManager().getPackageInfo(String.valueOf(pkg), 0);
            return BridgeResponse.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return BridgeResponse.newError(11, "not installed");
        }
    }

    @ActionFilter
    public BridgeResponse checkAppUpdate() {
        UpdateDataSource.getInstance().startUpdate(false, false);
        return BridgeResponse.SUCCESS;
    }

    private static JSONObject session() {
        JSONObject result = new JSONObject();
        result.put("isLogin", Login.checkSessionValid());
        result.put("userId", Login.getUserId());
        return result;
    }

    public Permission permit() { return null; }
}
