/*
 * Shares one callback among every scanner passed to register; release calls uninit on each scanner
 * that was added.
 */
package com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.scan

import android.content.Context

class ScannerManager(cb: IScanner.ScanCallback) {
    var scanners: MutableList<IScanner> = ArrayList<IScanner>()
    var callback: IScanner.ScanCallback? = cb

    fun register(context: Context, scanner: IScanner) {
        // If callback has been set to null, register does nothing, and the scanner is neither
        // initialized nor added to the list.
        this.callback?.let {
            scanner.init(context, it)
            this.scanners.add(scanner)
        }
    }

    fun release(context: Context) {
        for (scanner in this.scanners) {
            scanner.uninit(context)
        }
    }
}
