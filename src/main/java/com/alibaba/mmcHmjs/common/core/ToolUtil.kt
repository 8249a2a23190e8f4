/*
 * Shares one click timestamp across all callers.
 */
package com.alibaba.mmcHmjs.common.core

import android.os.SystemClock

object ToolUtil {

    private var lastClickTime: Long = 0

    /**
     * 两次点击间隔不能少于coolDown毫秒
     */
    fun isFastClick(coolDown: Long): Boolean {
        val curClickTime = SystemClock.elapsedRealtime()
        // E.g. last 1000, coolDown 500: 1300 is fast and keeps 1000; 1600 is not fast and stores
        // 1600.
        return if (curClickTime > lastClickTime && curClickTime - lastClickTime < coolDown) {
            true
        } else {
            lastClickTime = curClickTime
            false
        }
    }

}
