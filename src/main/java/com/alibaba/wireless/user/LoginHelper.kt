/*
 * Logs the user out through the member service when one is registered, passing a logout listener
 * and the listener that profileLogoutListener builds from the resolved activity.
 */
package com.alibaba.wireless.user

import android.app.Activity
import android.content.Context

import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.loign.user.LoginListenerForLogout
import com.alibaba.wireless.util.ActivityInfoProvider

object LoginHelper {

    fun logout(context: Context?) {
        // A non-Activity or null context falls back to the top activity, which may also be null.
        val activity = if (context is Activity) {
            context
        } else {
            ActivityInfoProvider.getInstance().topActivityOrNull
        }
        // With no service registered, nothing happens.
        ServiceManager.get(AliMemberService::class.java)?.let {
            it.logout(context, LoginListenerForLogout(null),
                    ServiceManager.require(AliMemberService::class.java).profileLogoutListener(activity))
        }
    }

}
