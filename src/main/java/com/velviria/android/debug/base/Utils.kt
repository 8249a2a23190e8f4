package com.velviria.android.debug.base

import android.app.Application

/**
 * App keys per environment: the same keys as the app's own com.alibaba.wireless.Env.
 */
object Utils {
    fun getDailyAppkey(application: Application?): String = com.alibaba.wireless.Env.testEnv.appKey

    fun getPreAppkey(application: Application?): String = com.alibaba.wireless.Env.preEnv.appKey

    fun getAppkey(application: Application?): String = com.alibaba.wireless.Env.releaseEnv.appKey
}
