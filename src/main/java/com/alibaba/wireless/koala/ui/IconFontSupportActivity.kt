package com.alibaba.wireless.koala.ui

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

import com.mikepenz.iconics.context.IconicsContextWrapper

/**
 * Wraps the base context so that icon fonts can be used in layouts.
 */
abstract class IconFontSupportActivity : AppCompatActivity() {
    /**
     * Wrapping here, before the context attaches, lets inflated layouts resolve icon fonts.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(IconicsContextWrapper.wrap(newBase))
    }
}
