/*
 * Styles an activity's status bar from query parameters in a page URL, behind a remote config
 * switch. execute checks the switch first. It then applies either the mode the URL asks for or a
 * fixed mode, and adds the status bar height as top padding on a view so its content clears the
 * transparent bar. tryWith catches any exception and prints it.
 */
package com.alibaba.wireless

import android.app.Activity
import android.net.Uri
import android.view.View
import com.alibaba.wireless.dpl.utils.StatusBarUtil
import com.taobao.orange.OrangeConfig

class StatusBarHandler(private val url: String, private val activity: Activity, private val viewToPadding: View, private val useHybridTitle: Boolean) {

    fun execute() {
        tryWith<Unit> {
            val configValue = OrangeConfig.getInstance().getConfig("lst_light_statusbar_config", "hybrid_enable_v5_14_0", "true")
            // Styling goes on only if the value is exactly "true", which is also the default when
            // the config is unset.
            if (configValue != "true") {
                return@tryWith
            }
            val uri = Uri.parse(url)
            uri?.apply {
                val statusbar_mode_android: Boolean = getBooleanQueryParameter("statusbar_mode_android_switch", false)
                val statusbar_mode: String? = getQueryParameter("statusbar_mode")
                // Only statusbar_mode=white sets isLightMode; a missing or different value gives
                // false.
                val isLightMode: Boolean = "white" == statusbar_mode
                if (statusbar_mode_android) {
                    setStatusBarMode(isLightMode)
                    // Top padding is skipped when a hybrid title is used.
                    if (!useHybridTitle) {
                        viewToPadding.setPadding(viewToPadding.paddingLeft, StatusBarUtil.getStatusBarHeight(activity), viewToPadding.paddingRight, viewToPadding.paddingBottom)
                    }
                } else {
                    // If the switch parameter is absent or false, the URL's statusbar_mode is
                    // ignored and top padding is always applied.
                    setStatusBarMode(false)
                    viewToPadding.setPadding(viewToPadding.paddingLeft, StatusBarUtil.getStatusBarHeight(activity), viewToPadding.paddingRight, viewToPadding.paddingBottom)
                }

            }
        }
    }

    protected fun setStatusBarMode(dark: Boolean) {
        if (dark) {
            StatusBarUtil.setDarkMode(activity)
        } else {
            StatusBarUtil.setLightMode(activity)
        }
        // Runs after either mode call, so each call leaves the bar transparent whichever mode was
        // set.
        StatusBarUtil.transparentStatusBar(activity)
    }
}
