/*
 * Holds the Application instance that preference access and environment app keys read.
 */
package com.velviria.android.debug.base

import android.app.Application

object AppInfo {
    var application: Application? = null
}
