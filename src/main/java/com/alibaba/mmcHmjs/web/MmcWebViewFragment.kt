/*
 * Web view fragment that adjusts the inherited web view's settings before the base class builds
 * its view, and supplies its own layout as the loading indicator.
 */
package com.alibaba.mmcHmjs.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import com.alibaba.mmcHmjs.R
import com.alibaba.wireless.lst.wc.LstWebViewFragment

class MmcWebViewFragment : LstWebViewFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // block mixed scripts and frames, as a browser does
        webView.webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        webView.addAplusSettings()
        // Super is called last, so the settings are already in place when the base class builds
        // the view.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun createLoadingView(): View {
        // Inflated with a null parent, so the inflater ignores the layout parameters declared on
        // the layout's root.
        return LayoutInflater.from(
            activity
        ).inflate(R.layout.view_webview_loading, null)
    }
}
