/*
 * Turns broadcasts with the action "android.intent.action.SCANRESULT" into scan results, reading
 * the "value" extra. init registers the receiver and uninit unregisters that same instance, so
 * init must come first.
 */
package com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.scan

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class IDataScanReceiver : IScanner {
    private lateinit var receiver: BroadcastReceiver
    private val action = "android.intent.action.SCANRESULT"

    override fun init(context: Context, cb: IScanner.ScanCallback) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(action)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val data = intent?.getStringExtra("value")
                if (data != null) {
                    // Leading and trailing whitespace is removed, so " 12345\n" becomes "12345";
                    // intents without the extra are dropped.
                    cb.onScanResult(data.trim())
                }
            }
        }
        this.receiver = receiver

        context.registerReceiver(receiver, intentFilter)
    }

    override fun uninit(context: Context) {
        if (this.receiver != null) {
            context.unregisterReceiver(this.receiver)
        }
    }
}
