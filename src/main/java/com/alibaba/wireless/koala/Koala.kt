/*
 * Adds a floating debug menu to the app's activities. init stores the Application, initializes
 * KSharePres and injects the menu, so it must run before the menu exists. Menu taps call the
 * registered MenuHandler, recreate the current activity, or open KoalaMainActivity. The click
 * handler reads menuHandler at tap time, so addMenuHandler can be called before or after init.
 */
package com.alibaba.wireless.koala

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Color

import com.alibaba.wireless.koala.data.KSharePres
import com.alibaba.wireless.koala.ui.KoalaMainActivity
import com.alibaba.wireless.lst.appspotview.AppSpotMenu

object Koala {
    private lateinit var application: Application
    /**
     * Only one handler is kept, and a later addMenuHandler call replaces the earlier one. While it
     * is null, the scan item does nothing.
     */
    private var menuHandler: MenuHandler? = null

    fun init(application: Application) {
        this.application = application
        KSharePres.init(application)
        setupSpotView()
    }

    fun addMenuHandler(menuHandler: MenuHandler) {
        Koala.menuHandler = menuHandler
    }

    private fun setupSpotView() {
        AppSpotMenu.newInstance(application)
                .setPosition(0f, 0.5f)
                .setPadding(20, 10, 20, 10)
                .setTitle("DEBUG")
                .setTitleTextColor(Color.WHITE)
                .setAlpha(0.5f)
                .setAutoCloseMillisInFuture(3000)
                .setTitleBackgroundColor(0xffff0000.toInt())
                .ignoreActivity(KoalaMainActivity::class.java.name, "com.alibaba.wireless.lstretailer.LstretailerMaActivity")
                .setMenuItemTextColor(Color.WHITE)
                .setMenuItemBackgroundColor(0xff444444.toInt())
                .setMenuItems("扫一扫", "刷新", "开发助手")
                .setOnSpotMenuItemClickListener(object : AppSpotMenu.OnSpotMenuItemClickListener {
                    override fun onItemClicked(position: Int, activity: Activity?) {
                        // Positions follow the order given to setMenuItems: 0 is the first item, 1
                        // recreates the shown activity, and 2 opens KoalaMainActivity.
                        when (position) {
                            0 -> {
                                menuHandler?.onScan(activity!!)
                            }
                            1 -> activity!!.recreate()
                            2 -> {
                                val intent = Intent(application, KoalaMainActivity::class.java)
                                // This flag is needed because the activity is started from the
                                // Application context rather than from an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                application.startActivity(intent)
                            }
                        }
                    }
                })
                .setDividerHeight(10)
                .inject()
    }

    interface MenuHandler {
        fun onScan(activity: Activity)
    }
}
