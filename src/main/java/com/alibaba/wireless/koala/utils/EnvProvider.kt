/*
 * Holds a global environment index; envNameByIndex names indexes 0 to 2 and gives index 0's name
 * for any other value.
 */
package com.alibaba.wireless.koala.utils

object EnvProvider {
    var envIndex = 0

    val envNameByIndex: String
        get() = when (this.envIndex) {
            0 -> "线上"
            1 -> "预发"
            2 -> "日常"
            else -> "线上"
        }
}
