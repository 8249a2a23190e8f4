package com.alibaba.mmcHmjs.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.mmcHmjs.R
import com.alibaba.wireless.lst.wc.LstWebViewFragment

class MmcWebViewFragment : LstWebViewFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 0: always allow mixed content
        webView.webSettings.setMixedContentMode(0)
        webView.addAplusSettings()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun createLoadingView(): View {
        return LayoutInflater.from(
            activity
        ).inflate(R.layout.view_webview_loading, null)
    }
}
