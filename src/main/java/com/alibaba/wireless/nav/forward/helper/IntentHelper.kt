/*
 * Looks up activities in the running app's own package that can handle an action or a data URI,
 * and builds an Intent from a routing model's parameters. Both query helpers build an implicit
 * Intent, limit it to the app's package with the DEFAULT category, and return the first match or
 * null. The builder copies query, path and extra params into string extras, in that order.
 */
package com.alibaba.wireless.nav.forward.helper

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.alibaba.wireless.lst.router.model.RoutingModel

/**
 * The private constructor leaves the companion object as the only way in.
 */
class IntentHelper private constructor() {

    companion object {
        fun queryIntentWithAction(action: String?): ResolveInfo? {
            if (TextUtils.isEmpty(action)) {
                return null
            }
            var resolveInfo: ResolveInfo? = null
            val intent = Intent()
            intent.action = action
            intent.setPackage(AppInfo.application().packageName)
            intent.addCategory("android.intent.category.DEFAULT")
            val packageManager = AppInfo.application().packageManager
            // MATCH_DEFAULT_ONLY with the DEFAULT category keeps only activities that
            // startActivity could launch; only the first match is returned, and an empty list
            // gives null.
            val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (list != null && list.size > 0) {
                resolveInfo = list[0]
            }
            return resolveInfo
        }

        fun queryIntentWithData(data: String?): ResolveInfo? {
            if (TextUtils.isEmpty(data)) {
                return null
            }
            var resolveInfo: ResolveInfo? = null
            val intent = Intent()
            // Uri.parse does not validate, so a malformed string gives a non-matching Intent
            // rather than an exception.
            intent.data = Uri.parse(data)
            intent.setPackage(AppInfo.application().packageName)
            intent.addCategory("android.intent.category.DEFAULT")
            val packageManager = AppInfo.application().packageManager
            val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (list != null && list.size > 0) {
                resolveInfo = list[0]
            }
            return resolveInfo
        }

        fun getIntentFrom(navContext: RoutingModel?): Intent {
            val data = Intent()

            // A null model yields an empty Intent, not null.
            if(navContext == null){
                return data
            }

            //query
            if (navContext.queryParams() != null) {
                navContext.queryParams().forEach { entry: Map.Entry<String, String> ->
                    data.putExtra(entry.key, entry.value)
                }
            }

            //path
            if (navContext.pathParams() != null) {
                // putExtra replaces an existing key, so a query id=1 followed by a path id=2
                // leaves id=2.
                navContext.pathParams().forEach { entry: Map.Entry<String, String> ->
                    data.putExtra(entry.key, entry.value)
                }
            }

            //extra
            if (navContext.extraParams() != null) {
                // Extra params are copied last, so they win any key collision.
                navContext.extraParams().forEach { entry: Map.Entry<String, String> ->
                    data.putExtra(entry.key, entry.value)
                }
            }
            return data
        }
    }
}
