/*
 * Describes a backend environment as one bundle of mtop, login, accs and orange settings plus an
 * app key, with three fixed instances indexed 0, 1 and 2. changeEnv only stores the chosen index
 * in preferences. setEnv turns that stored index into the current instance, and getEnv then
 * returns it.
 */
package com.velviria.android.debug.base

import android.util.Log
import com.taobao.login4android.constants.LoginEnvType
import com.taobao.orange.OConstant
import mtopsdk.mtop.domain.EnvModeEnum

open class Env(
    val index: Int,
    val title: String,
    val mtopEnv: EnvModeEnum, //mtop 环境
    val loginEnv: LoginEnvType, //login的环境
    val accsEnv: Int,
    val orangeEnv: OConstant.ENV,
    val appKey: String
) {

    companion object {
        private val TAG = "Env"

        private var env: Env? = null

        fun changeEnv(env: Int) {
            SharedPreferenceUtil.putInt("lst_pda_env_sp", "lst_pda_env_key", env)
        }

        fun getEnv(): Env {
            // Throws NullPointerException if setEnv has not run yet.
            Log.i(TAG, "appkey${env!!.appKey}")
            return env!!
        }

        fun setEnv() {
            val com = SharedPreferenceUtil.getInt("lst_pda_env_sp", "lst_pda_env_key", 0)
            // Index 2 maps to testEnv, 1 to preEnv, and 0 or any other stored value to releaseEnv.
            env = when (com) {
                2 -> testEnv
                1 -> preEnv
                0 -> releaseEnv
                else -> releaseEnv
            }
        }
    }


    /**
     * Each object reads its app key from AppInfo.application when that object is first accessed,
     * not when setEnv runs.
     */
    object testEnv : Env(
        2,
        "日常",
        EnvModeEnum.TEST,
        LoginEnvType.DEV,
        2,
        OConstant.ENV.TEST,
        Utils.getDailyAppkey(AppInfo.application)
    )

    object preEnv : Env(
        1,
        "预发",
        EnvModeEnum.PREPARE,
        LoginEnvType.PRE,
        1,
        OConstant.ENV.PREPARE,
        Utils.getPreAppkey(AppInfo.application)
    )

    object releaseEnv : Env(
        0,
        "线上",
        EnvModeEnum.ONLINE,
        LoginEnvType.ONLINE,
        0,
        OConstant.ENV.ONLINE,
        Utils.getAppkey(AppInfo.application)
    )
}
