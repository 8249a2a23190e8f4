/*
 * Logs the user out, then waits for the next successful login to reopen the start page through
 * goHomePageOrBindMobilePage. Cancel, failure and weedout callbacks do nothing, so the listener
 * stays registered until a success.
 */
package com.alibaba.wireless.lst.common.loign

import android.content.Context
import android.os.Bundle

import com.taobao.login4android.Login

object LoginHelper {

    fun logout(context: Context?) {
        Login.logout(context)
        LoginStatusProvider.getInstance()
                .registerLoginListener(object : LoginStatusProvider.LoginListener {
                    override fun success() {
                        goHomePageOrBindMobilePage(context)
                        // Removed after the first success, so later logins do not route again.
                        LoginStatusProvider.getInstance().unRegisterLoginListener(this)
                    }

                    override fun cancel() {

                    }

                    override fun failured(context: Context?, throwable: Bundle?) {

                    }

                    override fun isOnlyCallback(): Boolean {
                        return false
                    }

                    override fun weedout() {

                    }
                })
    }
}
