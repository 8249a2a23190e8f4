/*
 * Contract for a scan source: init starts delivering results to the callback, and uninit stops it.
 */
package com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.scan

import android.content.Context

interface IScanner {
    fun init(context: Context, cb: ScanCallback)
    fun uninit(context: Context)

    interface ScanCallback {
        fun onScanResult(text: String?)
    }
}
