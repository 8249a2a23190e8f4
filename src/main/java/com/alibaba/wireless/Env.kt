/*
 * Defines three fixed environment profiles and selects the current one from a stored preference.
 * Each profile pairs an index and a title with mtop, login, accs and orange settings and an app
 * key. changeEnv only writes the chosen key to shared preferences, and setEnv reads it back into
 * the current profile, so a change takes effect only at the next setEnv call. Code must call
 * setEnv before it reads env.
 */
package com.alibaba.wireless

import com.alibaba.wireless.lst.common.utils.SharedPreferenceUtil
import com.taobao.login4android.constants.LoginEnvType
import com.taobao.orange.OConstant
import mtopsdk.mtop.domain.EnvModeEnum

const val ENV_KEY_ONLINE = 0
const val ENV_KEY_PRE = 1
const val ENV_KEY_TEST = 2

open class Env(
    val index: Int,
    val title: String,
    val mtopEnv: EnvModeEnum,
    val loginEnv: LoginEnvType,
    val accsEnv: Int,
    val orangeEnv: OConstant.ENV,
    val appKey: String
) {
    object testEnv : Env(ENV_KEY_TEST, "日常", EnvModeEnum.TEST, LoginEnvType.DEV, 2, OConstant.ENV.TEST, "DAILY_APP_KEY_PLACEHOLDER")

    object preEnv : Env(ENV_KEY_PRE, "预发", EnvModeEnum.PREPARE, LoginEnvType.PRE, 1, OConstant.ENV.PREPARE, "APP_KEY_PLACEHOLDER")

    object releaseEnv : Env(ENV_KEY_ONLINE, "线上", EnvModeEnum.ONLINE, LoginEnvType.ONLINE, 0, OConstant.ENV.ONLINE, "APP_KEY_PLACEHOLDER")

    companion object {
        fun changeEnv(env: Int) {
            SharedPreferenceUtil.putInt("lst_pda_env_sp", "lst_pda_env_key", env)
        }

        private var currentEnv: Env? = null

        val env: Env
            get() {
                // Throws a NullPointerException if setEnv has not run yet.
                return currentEnv!!
            }

        val isDaily: Boolean
            get() = currentEnv?.let { ENV_KEY_TEST == it.index } ?: false

        val isPre: Boolean
            get() = currentEnv?.let { ENV_KEY_PRE == it.index } ?: false

        val isOnline: Boolean
            get() = currentEnv?.let { ENV_KEY_ONLINE == it.index } ?: false

        fun setEnv() {
            val env = SharedPreferenceUtil.getInt("lst_pda_env_sp", "lst_pda_env_key", ENV_KEY_ONLINE)
            // If the value is missing, the default makes it online. Unknown values such as 5 also
            // fall back to the online profile.
            when (env) {
                ENV_KEY_ONLINE -> currentEnv = releaseEnv
                ENV_KEY_PRE -> currentEnv = preEnv
                ENV_KEY_TEST -> currentEnv = testEnv
                else -> currentEnv = releaseEnv
            }
        }
    }
}
