package com.velviria.android.debug.base

import android.app.Application

/**
 * Sets AppInfo.application, then picks the stored environment, so Env and
 * SharedPreferenceUtil can be used afterwards.
 */
class EnvStartUpProvider {
    fun onCreate(application: Application) {
        AppInfo.application = application
        Env.setEnv()
    }
}
