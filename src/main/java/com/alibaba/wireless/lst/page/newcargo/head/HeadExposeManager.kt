/*
 * Sends tracking exposure events for six header views through LstTracker. checkExposeFromVisible
 * exposes each view that is currently VISIBLE. Each checkExpose...FromData method exposes its view
 * only while that view is GONE. The global tip message is kept so the visibility pass can report
 * it as well. Each private expose method sends a control name and an spm of SPM_AB plus a header
 * suffix, with the same spm repeated under spm-cnt.
 */
package com.alibaba.wireless.lst.page.newcargo.head

import android.view.View
import com.alibaba.wireless.lst.page.newcargo.PAGE_NAME
import com.alibaba.wireless.lst.page.newcargo.SPM_AB
import com.alibaba.wireless.lst.tracker.LstTracker

val SPM_CNT_KEY = "spm-cnt"

class HeadExposeManager(
    private val allKindsText: View,
    private val favIcon: View,
    private val recordIcon: View,
    private val editIcon: View,
    private val tipView: View,
    private val recordView: View
) {

    /**
     * Last message passed to checkExposeGlobalTipFromData; it stays null until then and is reused
     * by checkExposeFromVisible.
     */
    private var globalTipMsg: String? = null

    /**
     * Each view is checked separately, so any subset of the six can be exposed in one call.
     */
    fun checkExposeFromVisible() {
        if (allKindsText.visibility == View.VISIBLE) {
            exposeAllKinds()
        }
        if (favIcon.visibility == View.VISIBLE) {
            exposeFavIcon()
        }
        if (recordIcon.visibility == View.VISIBLE) {
            exposeRecordIcon()
        }
        if (editIcon.visibility == View.VISIBLE) {
            exposeEditIcon()
        }
        if (tipView.visibility == View.VISIBLE) {
            exposeGlobalTip(globalTipMsg)
        }
        if (recordView.visibility == View.VISIBLE) {
            exposeRecordView()
        }
    }

    /**
     * Only GONE triggers this, so an INVISIBLE view is exposed by neither this method nor
     * checkExposeFromVisible.
     */
    fun checkExposeAllKindsFromData() {
        if (allKindsText.visibility == View.GONE) {
            exposeAllKinds()
        }
    }

    fun checkExposeFavIconFromData() {
        if (favIcon.visibility == View.GONE) {
            exposeFavIcon()
        }
    }

    fun checkExposeRecordIconFromData() {
        if (recordIcon.visibility == View.GONE) {
            exposeRecordIcon()
        }
    }

    fun checkExposeEditIconFromData() {
        if (editIcon.visibility == View.GONE) {
            exposeEditIcon()
        }
    }

    /**
     * The message is stored before the visibility check, so it is kept even when the tip is
     * already showing and nothing is sent here.
     */
    fun checkExposeGlobalTipFromData(msg: String?) {
        this.globalTipMsg = msg
        if (tipView.visibility == View.GONE) {
            exposeGlobalTip(msg)
        }
    }

    fun checkExposeRecordViewFromData() {
        if (recordView.visibility == View.GONE) {
            exposeRecordView()
        }
    }

    /**
     * The allkinds property is the view's tag as text, or null when no tag is set.
     */
    private fun exposeAllKinds() {
        LstTracker.newExposeEvent(PAGE_NAME)
            .control("Header_allkindsExposure")
            .spm("$SPM_AB.header.allkinds")
            .property(SPM_CNT_KEY, "$SPM_AB.header.allkinds")
            .property("allkinds", allKindsText.tag?.toString())
            .send()
    }

    private fun exposeFavIcon() {
        LstTracker.newExposeEvent(PAGE_NAME)
            .control("Header_commonListExposure")
            .spm("$SPM_AB.header.commonlist")
            .property(SPM_CNT_KEY, "$SPM_AB.header.commonlist")
            .send()
    }

    private fun exposeRecordIcon() {
        LstTracker.newExposeEvent(PAGE_NAME)
            .control("Header_pushRecordExposure")
            .spm("$SPM_AB.header.pushrecord")
            .property(SPM_CNT_KEY, "$SPM_AB.header.pushrecord")
            .send()
    }

    private fun exposeEditIcon() {
        LstTracker.newExposeEvent(PAGE_NAME)
            .control("Header_managerExposure")
            .spm("$SPM_AB.header.manager")
            .property(SPM_CNT_KEY, "$SPM_AB.header.manager")
            .send()
    }

    /**
     * This spm uses a capitalised "Header" segment, unlike the allkinds, commonlist, pushrecord
     * and manager events.
     */
    private fun exposeGlobalTip(msg: String?) {
        LstTracker.newExposeEvent(PAGE_NAME)
            .control("Header_tipsExposure")
            .spm("$SPM_AB.Header.tips")
            .property(SPM_CNT_KEY, "$SPM_AB.Header.tips")
            .property("message", msg)
            .send()
    }

    private fun exposeRecordView() {
        LstTracker.newExposeEvent(PAGE_NAME)
            .control("Header_sellparterPushTipsExposure")
            .spm("$SPM_AB.Header.sellparterpushtips")
            .property(SPM_CNT_KEY, "$SPM_AB.Header.sellparterpushtips")
            .send()
    }

}
