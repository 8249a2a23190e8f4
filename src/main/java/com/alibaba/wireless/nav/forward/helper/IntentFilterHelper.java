/*
 * Finds the first activity inside this app's own package that would handle an implicit intent
 * built from an action or from a data URI. Both lookups add CATEGORY_DEFAULT and query with
 * MATCH_DEFAULT_ONLY, so only activities whose intent filters declare the default category can be
 * returned. Each returns null for an empty argument or when nothing matches.
 */
package com.alibaba.wireless.nav.forward.helper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.util.AppUtil;

import java.util.List;

public class IntentFilterHelper {

    /**
     * 根据Action来查找注册了指定Action的应用
     */
    public static ResolveInfo queryIntentWithAction(String action) {
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent();
            intent.setAction(action);
            // Restricting the intent to this package keeps activities of other installed apps out
            // of the result.
            intent.setPackage(AppUtil.getPackageName());
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            PackageManager packageManager = AppUtil.getApplication().getPackageManager();
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            if (resolveInfos != null) {
                if (resolveInfos.size() > 0) {
                    // When several activities match, the first one in the order PackageManager
                    // returns them is chosen.
                    return resolveInfos.get(0);
                }
            }
        }
        return null;
    }

    /**
     * 关于Data信息来查找注册了指定Data的应用
     */
    public static ResolveInfo queryIntentWithData(String data) {
        if (!TextUtils.isEmpty(data)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(data));
            intent.setPackage(AppUtil.getPackageName());
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            PackageManager packageManager = AppUtil.getApplication().getPackageManager();
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            if (resolveInfos != null) {
                if (resolveInfos.size() > 0) {
                    return resolveInfos.get(0);
                }
            }
        }
        return null;
    }

    private IntentFilterHelper() {

    }

}
