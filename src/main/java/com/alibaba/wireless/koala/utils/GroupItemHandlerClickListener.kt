/*
 * Routes taps on developer-panel group items to actions, choosing the action by the item's display
 * name. Plain items call straight into a replaceable ExtraHandler. Toggle items first read the
 * current state, either from KSharePres preferences or by reflection on other classes. They then
 * show a one-checkbox dialog, save a changed value, and pass each new state to the handler.
 * BaseExtraHandler is the default handler: it fills in the screen, system, settings, cache and tag
 * actions and leaves the other hooks empty. onClick must run before either dialog helper, because
 * it sets the context they use.
 */
package com.alibaba.wireless.koala.utils

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.preference.PreferenceManager
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import android.util.DisplayMetrics
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.alibaba.wireless.koala.adapter.KoalaMainAdapter
import com.alibaba.wireless.koala.data.KSharePres
import com.alibaba.wireless.koala.data.model.GroupItem

class GroupItemHandlerClickListener : KoalaMainAdapter.OnGroupItemClickListener {

    /**
     * Defaults to BaseExtraHandler, so every branch has a target even if setExtraHandler is never
     * called.
     */
    private var extraHandler: ExtraHandler = BaseExtraHandler()
    /**
     * Set again on each click; handleEnvSwitch and handleCommonSwitch read it, so calling them
     * before any onClick throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    override fun onClick(view: View, item: GroupItem) {
        context = view.context

        // Requires the clicked view's context to be an Activity itself; any other Context type
        // makes this cast throw ClassCastException.
        val activity = context as Activity

        // The when has no else branch, so a name that matches none of these strings does nothing.
        when (item.name) {
            "扫一扫" -> extraHandler.scan(activity)
            "清除缓存" -> extraHandler.clearAppCache(activity)
            "屏幕" -> extraHandler.showScreenInfo(activity)
            "系统信息" -> extraHandler.showSystemInfo(activity)
            "用户信息" -> extraHandler.showUserInfo(activity)
            "开发者选项" -> extraHandler.openDevelopSetting(activity)

            "切环境" -> handleEnvSwitch()

            "HTTPS降级" -> {
                // Class.forName throws ClassNotFoundException if this class is not on the
                // classpath, and nothing here catches it.
                val classNameNetworkConfig = "anetwork.channel.config.NetworkConfigCenter"
                val kClazz = Class.forName(classNameNetworkConfig)
                // The result is cast straight to Boolean, so the method must return a boolean.
                val isSSLEnabled = kClazz.getMethod("isSSLEnabled").invoke(kClazz) as Boolean
                // The box starts checked when SSL is off, so checked means "degraded". For
                // example, if isSSLEnabled is true, the box starts unchecked, and ticking it
                // passes true to httpsDegradeSwitch.
                handleCommonSwitch("HTTPS降级", "使用 HTTP", !isSSLEnabled) { openHttpsDegrade ->
                    extraHandler.httpsDegradeSwitch(openHttpsDegrade)
                }
            }

            "内存泄漏" -> {
                // Defaults to false when the key has never been written.
                val memoryLeakSwitch = KSharePres.sharePres.getBoolean("memoryLeakSwitch", false)
                handleCommonSwitch("内存泄漏", "打开内存泄漏", memoryLeakSwitch) { openMemoryLeak ->
                    if (openMemoryLeak != KSharePres.sharePres.getBoolean("memoryLeakSwitch", false)) {
                        KSharePres.sharePres.edit().putBoolean("memoryLeakSwitch", openMemoryLeak).apply()
                    }
                    extraHandler.memoryLeakSwitch(openMemoryLeak)
                }
            }

            "MTopError" -> extraHandler.showMTopError(activity)

            "白名单校验" -> {
                // The current value of this field on the named class sets the checkbox's starting
                // state.
                val kClass = Class.forName("com.alibaba.wireless.core.util.Global")
                val isCloseWhiteListValidate = kClass.getField("CLOSE_WHITE_LIST_VALIDATE")
                        .getBoolean(kClass.javaClass)
                handleCommonSwitch("白名单校验", "关闭白名单校验", isCloseWhiteListValidate) { openCloseWhiteListValidate ->
                    extraHandler.whiteListValidateSwitch(openCloseWhiteListValidate)
                }

            }

            "关闭TinyUI角标" -> {
                // Same read-compare-write pattern as the memory leak toggle, under its own
                // preference key.
                val tagTinyUIBrand = KSharePres.sharePres.getBoolean("TinyUIBrandDevConfigSwitch", false)
                handleCommonSwitch("关闭TinyUI角标", "关闭TinyUI角标", tagTinyUIBrand) { closeTinyUIBrand ->
                    if (closeTinyUIBrand != KSharePres.sharePres.getBoolean("TinyUIBrandDevConfigSwitch", false)) {
                        KSharePres.sharePres.edit()
                                .putBoolean("TinyUIBrandDevConfigSwitch", closeTinyUIBrand).apply()
                    }
                    extraHandler.closeTinyUIBrand(closeTinyUIBrand)
                }
            }

            "推荐测试" -> extraHandler.recommendTest(activity)
            "日常环境标签" -> extraHandler.mtopDailyTag(activity)

            "开启Web-Pre环境调试" -> {
                // The stored flag sets the starting check state; every toggle is saved if changed
                // and then forwarded.
                val openWebURLDebug = KSharePres.sharePres.getBoolean("webURLDevConfigSwitch", false)
                handleCommonSwitch("Web-Pre环境调试", "开启Web-Pre环境调试", openWebURLDebug) { isOpen ->
                    if (isOpen != KSharePres.sharePres.getBoolean("webURLDevConfigSwitch", false)) {
                        KSharePres.sharePres.edit().putBoolean("webURLDevConfigSwitch", isOpen)
                                .apply()
                    }
                    extraHandler.openWebURLDevTool(isOpen)
                }
            }

            "扫码历史" -> extraHandler.scanHistory()

            "我的页面开启配置" -> {
                // Defaults to false; a toggle saves the new value when it differs and always
                // forwards it.
                val myProfileConfigSwitch = KSharePres.sharePres.getBoolean("userProfileConfigSwitch", false)
                handleCommonSwitch("我的页面配置", "开启我的页面配置", myProfileConfigSwitch) { openMyProfileConfig ->
                    if (openMyProfileConfig != KSharePres.sharePres.getBoolean("userProfileConfigSwitch", false)) {
                        KSharePres.sharePres.edit().putBoolean("userProfileConfigSwitch", openMyProfileConfig)
                                .apply()
                    }
                    extraHandler.userProfileConfigSwitch(openMyProfileConfig)
                }
            }
        }
    }

    /**
     * Shows a single-choice list with EnvProvider.envIndex preselected; a pick's index follows the
     * array order, for example 1 for the second entry. EnvProvider.envIndex is stored before the
     * handler runs, so the handler sees the updated index. A pick does not close the dialog, and
     * the negative button only dismisses it.
     */
    private fun handleEnvSwitch() {
        AlertDialog.Builder(context)
                .setTitle("环境切换")
                .setSingleChoiceItems(
                        arrayOf("线上", "预发", "日常"),
                        EnvProvider.envIndex
                ) { _, which ->
                    EnvProvider.envIndex = which
                    extraHandler.envSwitch(which)
                }
                .setNegativeButton("取消", null)
                .show()
    }

    /**
     * Builds a dialog with one multi-choice item whose starting state is checked. switchChanged
     * runs on every tick or untick, not on confirmation. For example, starting at false, tick then
     * untick calls switchChanged(true) and then switchChanged(false). Cancel dismisses the dialog
     * without undoing those calls.
     */
    private fun handleCommonSwitch(title: String, switchText: String, checked: Boolean, switchChanged: (check: Boolean) -> Unit) {
        AlertDialog.Builder(context).setTitle(title)
                .setMultiChoiceItems(arrayOf(switchText), booleanArrayOf(checked)
                ) { _, _, isChecked -> switchChanged(isChecked) }
                .setNegativeButton("取消", null).show()
    }

    /**
     * Takes effect from the next onClick; dialogs already open keep calling the handler they
     * captured.
     */
    fun setExtraHandler(extraHandler: ExtraHandler) {
        this.extraHandler = extraHandler
    }


    /**
     * Actions that need a UI receive the clicked view's Activity; toggle actions receive the new
     * checkbox state.
     */
    interface ExtraHandler {

        fun envSwitch(envIndex: Int)

        fun showScreenInfo(activity: Activity)

        fun clearAppCache(activity: Activity)

        fun openDevelopSetting(activity: Activity)

        fun showUserInfo(activity: Activity)

        fun showSystemInfo(activity: Activity)

        fun closeTinyUIBrand(close: Boolean)

        fun whiteListValidateSwitch(close: Boolean)

        fun recommendTest(activity: Activity)

        fun mtopDailyTag(activity: Activity)

        fun scanHistory()

        fun openWebURLDevTool(openDev: Boolean)

        fun scan(activity: Activity)

        fun memoryLeakSwitch(openMemoryLeak: Boolean)

        fun showMTopError(activity: Activity)

        fun userProfileConfigSwitch(userProfileConfigSwitch: Boolean)

        fun httpsDegradeSwitch(degrade: Boolean)
    }

    /**
     * Open so subclasses can override the empty hooks below and keep the working defaults.
     */
    open class BaseExtraHandler : ExtraHandler {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        override fun showScreenInfo(activity: Activity) {
            // The message is the text built by getScreenInfo for this activity's default display.
            AlertDialog.Builder(activity).setTitle("屏幕信息").setMessage(getScreenInfo(activity)).show()
        }

        override fun openDevelopSetting(activity: Activity) {
            // startActivity throws ActivityNotFoundException if no activity on the device handles
            // this action.
            val settingIntent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
            activity.startActivity(settingIntent)
        }

        override fun showSystemInfo(activity: Activity) {
            // Shows only the build fingerprint string.
            AlertDialog.Builder(activity)
                    .setTitle("系统信息")
                    .setMessage(Build.FINGERPRINT)
                    .show()
        }

        override fun mtopDailyTag(activity: Activity) {
            // Reads the tag from the default shared preferences, falling back to an empty string.
            val tag = PreferenceManager.getDefaultSharedPreferences(activity).getString("mtop_project_tag", "")
            val editText = EditText(activity)
            editText.setText(tag)

            // Only the positive button saves the edited text, and apply writes it in the
            // background.
            AlertDialog.Builder(activity)
                    .setTitle("设置日常环境标签")
                    .setView(editText)
                    .setPositiveButton("确定") { _, _ ->
                        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                .putString("mtop_project_tag", editText.text.toString()).apply()
                    }
                    .setNegativeButton("取消", null)
                    .show()
        }

        override fun clearAppCache(activity: Activity) {
            val dir = activity.cacheDir
            // deleteRecursively also removes the cache directory itself and returns false if any
            // entry fails to delete; in that case no toast is shown.
            if (dir.deleteRecursively()) {
                Toast.makeText(activity, "删除成功 !", Toast.LENGTH_SHORT).show()
            }
        }

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        fun getScreenInfo(activity: Activity): String {
            // getSize fills point from the same default display that supplies the metrics below.
            val display = activity.windowManager.defaultDisplay
            val displayName = display.name
            val point = Point()
            display.getSize(point)
            val displayWidth = point.x
            val displayHeight = point.y

            val realMetrics = DisplayMetrics()
            // Filled by getMetrics rather than getRealMetrics.
            activity.windowManager.defaultDisplay.getMetrics(realMetrics)
            val realHeight = realMetrics.heightPixels
            val realWidth = realMetrics.widthPixels
            val density = realMetrics.densityDpi
            val xdpi = realMetrics.xdpi
            val ydpi = realMetrics.ydpi

            // These use the older Display width and height getters.
            val screenHeight = display.height
            val screenWidth = display.width
            // A Configuration constant, for example 1 for portrait or 2 for landscape.
            val orientation = activity.resources.configuration.orientation

            // trimIndent removes the shared leading indentation and the blank first and last
            // lines, leaving one "key = value" per line.
            return """
                displayName  = $displayName
                width        = $displayWidth
                height       = $displayHeight
                widthPixels  = $realWidth
                heightPixels = $realHeight
                densityDpi   = $density
                xdpi         = $xdpi
                ydpi         = $ydpi
                screenHeight = $screenHeight
                screenWidth  = $screenWidth
                orientation  = $orientation
            """.trimIndent()
        }

        /**
         * This and the remaining overrides are empty, so their menu items do nothing unless a
         * subclass overrides them.
         */
        override fun envSwitch(envIndex: Int) {
        }

        override fun closeTinyUIBrand(close: Boolean) {
        }

        override fun whiteListValidateSwitch(close: Boolean) {
        }

        override fun recommendTest(activity: Activity) {
        }

        override fun scanHistory() {
        }

        override fun openWebURLDevTool(openDev: Boolean) {
        }

        override fun scan(activity: Activity) {
        }

        override fun memoryLeakSwitch(openMemoryLeak: Boolean) {
        }

        override fun showMTopError(activity: Activity) {
        }

        override fun userProfileConfigSwitch(userProfileConfigSwitch: Boolean) {
        }

        override fun showUserInfo(activity: Activity) {
        }

        override fun httpsDegradeSwitch(degrade: Boolean) {
        }
    }

}
