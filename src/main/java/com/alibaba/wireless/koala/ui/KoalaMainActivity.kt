/*
 * Main screen: inflates the activity layout and puts a new KoalaMainFragment into its content
 * container, with icon-font support from the base activity.
 */
package com.alibaba.wireless.koala.ui

import android.os.Bundle

import com.alibaba.wireless.koala.R

class KoalaMainActivity : IconFontSupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.koala_activity_main)
        supportFragmentManager.beginTransaction()
                .replace(R.id.content, KoalaMainFragment())
                .commitAllowingStateLoss()
    }
}
