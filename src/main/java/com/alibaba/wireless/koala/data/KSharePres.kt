/*
 * Wraps one app-wide SharedPreferences file named by SHARE_PRES_NAME and opened in private mode;
 * sharePres can only be set by init, so reading it before init throws.
 */
package com.alibaba.wireless.koala.data

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * 对《SharedPreferences》的一个包装，利用object来提供全局的单例访问，
 * 使用前需要先调用 [init] 进行初始化。
 */
@SuppressLint("StaticFieldLeak")
object KSharePres {

    /**
     * kotlin原生特性lateinit 可以将初始化的检测移到运行时，
     * 使得可以在合适的时机对变量进行初始化，同时如果对象未初始化就使用，可以保证快速crash。
     */
    private lateinit var application: Application

    private var SHARE_PRES_NAME: String = "koala_share_pres"
    lateinit var sharePres: SharedPreferences
        private set

    fun init(application: Application) {
        this.application = application
        // Calling init again reopens the file from the new Application and replaces both fields.
        this.sharePres = application.getSharedPreferences(SHARE_PRES_NAME, Context.MODE_PRIVATE)
    }
}
