/*
 * Allows exposure only after both view and data flags are true.
 */
package com.alibaba.wireless.lst.page.newcargo.bottom

class ExposeChecker {
    var isViewReady = false
    var isDataReady = false
    fun isReadyForExpose(): Boolean {
        return isViewReady && isDataReady
    }

}
