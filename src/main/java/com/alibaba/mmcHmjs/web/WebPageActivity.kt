/*
 * Hosts a web view fragment for the URI in the launch intent's data, and sets up the toolbar from
 * query parameters of that same URI. onCreate reads the URI and stores the flags, then creates the
 * fragment. setTitle later uses the stored flags to either hide the toolbar or show it with a
 * custom title view.
 */
package com.alibaba.mmcHmjs.web

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.appcompat.widget.Toolbar
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.alibaba.mmcHmjs.R
import com.alibaba.wireless.lst.common.activity.BaseActivity
import com.alibaba.wireless.dpl.utils.StatusBarSwitcher

open class WebPageActivity : BaseActivity() {

    private var currentFragment: MmcWebViewFragment? = null
    /**
     * Raw values of __shownav__ and __showtitle__. They are null when there is no data URI or the
     * parameter is absent.
     */
    private var mShowNav: String? = null
    private var mShowTitle: String? = null
    private var uri: Uri? = null

    companion object {
        @JvmField
        val URL_KEY = "lxb_url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarSwitcher.setActivityStatusBar(this, true, StatusBarSwitcher.STATUS_BAR_COLOR)
        setContentView(R.layout.activity_web_page)
        uri = intent.data
        initToolbar()
        createWebFragmentByURL()
    }

    private fun createWebFragmentByURL() {
        uri?.run { createWebFragment(getQueryParameter("url") ?: uri.toString()) }
    }

    private fun initToolbar() {
        uri?.run {
            mShowNav = getQueryParameter("__shownav__")
            mShowTitle = getQueryParameter("__showtitle__")
        }
    }

    private fun createWebFragment(url: String) {
        createWindVaneFragment(url)
    }

    private fun createWindVaneFragment(url: String): Fragment? {
        currentFragment = MmcWebViewFragment()
        // Commit runs asynchronously, so loadUrl reaches the fragment before its view exists.
        supportFragmentManager.beginTransaction().replace(R.id.content, currentFragment!!)
            .commitAllowingStateLoss()
        currentFragment?.loadUrl(url)
        return currentFragment
    }

    open fun displayHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun setTitle(title: CharSequence?) {
        // Any non-empty value other than exactly "true" hides the toolbar, as in __shownav__=false
        // or =1. A null or empty value shows it.
        if (!TextUtils.isEmpty(mShowNav) && "true" != mShowNav) {
            findViewById<Toolbar>(R.id.toolbar)!!.visibility = View.GONE
        } else {
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled())
            findViewById<Toolbar>(R.id.toolbar)!!.visibility = View.VISIBLE
            val title_view = findViewById<Toolbar>(R.id.toolbar)!!.findViewById<View>(R.id.web_page_title) as TextView
            // The Toolbar's own title is blanked so that only the custom TextView shows text. A
            // non-empty __showtitle__ takes precedence over the title argument.
            findViewById<Toolbar>(R.id.toolbar)!!.setTitle("")
            if (!TextUtils.isEmpty(mShowTitle)) {
                title_view.text = mShowTitle
            } else {
                title_view.text = title
            }
        }
    }
}
