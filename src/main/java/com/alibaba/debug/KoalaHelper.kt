/*
 * Offers a static init hook, callable from Java, that takes the Application and runs no code.
 */
package com.alibaba.debug

import android.app.Application

class KoalaHelper {

    companion object {
        @JvmStatic
        fun init(app: Application) {

        }
    }
}
