/*
 * Holds the Application, the version name and the ttid string for the whole process. init stores
 * the application and also passes it to ApplicationProvider. setTTID reads the channel code and
 * the current versionName, so the version should be set first or that part of the ttid stays
 * empty.
 */
package com.alibaba.wireless.lst.common.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import android.util.Log

import com.alibaba.lst.wireless.core.ApplicationProvider

object AppInfo {
    private var application: Application? = null
    private var versionName = ""
    private var ttid = ""

    fun init(application: Application) {
        this.application = application
        ApplicationProvider.set(application)
    }

    /**
     * A null argument is ignored and the earlier application is kept.
     */
    fun setApplication(application: Application?) {
        if (application != null) {
            this.application = application
        }
    }

    fun setVersionName(versionName: String) {
        if (!TextUtils.isEmpty(versionName)) {
            this.versionName = versionName
        }
    }

    fun setTTID() {
        try {
            // The result looks like "<channel>@mmcHmjs_android_<versionName>"; without an
            // application, the channel part becomes the text "null".
            ttid = "${application?.let { getChannelCode(it) }}@mmcHmjs_android_$versionName"
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Throws a NullPointerException if neither init nor setApplication has run.
     */
    fun application() : Application = application!!

    fun ttid() : String = ttid

    @SuppressLint("DiscouragedApi")
    fun getChannelCode(context: Context): String? {
        val channel: String
        channel = try {
            @SuppressLint("DiscouragedApi")
            val id = context.resources.getIdentifier("ttid", "string", context.packageName)
            if (id > 0) {
                context.resources.getString(id)
            } else {
                Log.e("channel", "can not find valid ttid")
                ""
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            ""
        }
        // An empty or missing resource falls back to the fixed code below.
        if (!TextUtils.isEmpty(channel)) {
            return channel
        }
        return "1619715738746"
    }

    fun versionName() : String = versionName

    /**
     * True only for debuggable builds; returns false before an application is set.
     */
    fun isDebug() : Boolean = application?.applicationInfo?.let {
        (it.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    } ?: false
}
