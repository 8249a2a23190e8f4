/*
 * Lets a page check for another app and launch it; the android field names the package. isInstall
 * asks the PackageManager for that package. openApp builds a VIEW intent for the url, or the
 * package's launch intent when no url is given. It then pins the intent to the package when one is
 * named and starts it in a new task.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

/**
 * "WVNative": isInstall {android: package} -> {installed}; openApp {android: package, url}
 * opens the URL (or the package's launcher) in that app.
 */
public class WVNativePlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        JSONObject args = JSONUtil.parseSafe(params);
        String pkg = args == null ? null : args.getString("android");
        Context context = getContext(callback);
        JSONObject result = new JSONObject();
        switch (action) {
            case "isInstall":
                result.put("installed", isInstalled(context, pkg));
                WindvaneUtil.successCallback(callback, result);
                return true;
            case "openApp":
                String url = args == null ? null : args.getString("url");
                // With a url, this is a VIEW intent on it. With only a package, it is that
                // package's launch intent, which may be null. With neither, it is null, which is
                // reported as "app not found".
                Intent intent = TextUtils.isEmpty(url)
                        ? (TextUtils.isEmpty(pkg) ? null : context.getPackageManager().getLaunchIntentForPackage(pkg))
                        : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent == null) {
                    callback.error("{\"errorMessage\":\"app not found\"}");
                    return true;
                }
                if (!TextUtils.isEmpty(pkg)) {
                    intent.setPackage(pkg);
                }
                // NEW_TASK lets the intent start even when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // startActivity throws when nothing can handle the intent, for example a url
                // pinned to a package that cannot open it. That case gets the same error as a
                // missing app.
                try {
                    context.startActivity(intent);
                    callback.success();
                } catch (Exception e) {
                    callback.error("{\"errorMessage\":\"app not found\"}");
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * False for an empty package name; otherwise true exactly when getPackageInfo finds the
     * package.
     */
    private static boolean isInstalled(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
