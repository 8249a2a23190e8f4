/*
 * Holds shared constants; here, the name of the login module.
 */
package com.alibaba.wireless.lst.common.utils

object Constants {
    const val MODULE_LOGIN = "Login"
}
