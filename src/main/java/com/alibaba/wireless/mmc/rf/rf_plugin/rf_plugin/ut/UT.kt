/*
 * Sends analytics hits through the UTAnalytics default tracker. utClick sends a control hit with
 * arg2 as a property. ut19999 builds a custom hit with event id 19999, in which a null or empty
 * page or argument is left out. The shorter overloads pass null for the arguments they lack.
 */
package com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.ut

import android.text.TextUtils
import com.alibaba.analytics.utils.StringUtils
import com.ut.mini.UTAnalytics
import com.ut.mini.UTHitBuilders

object UT {
    fun utClick(page: String?, arg1: String?, arg2: String?, args: Map<String, String>?) {
        val instance = UTAnalytics.getInstance()
        val tracker = instance.defaultTracker
        val builder = UTHitBuilders.UTControlHitBuilder(page, arg1).setProperty("_field_arg2", arg2).setProperties(args)
        tracker.send(builder.build())
    }

    /**
     * Also produces Java overloads that leave out the trailing defaulted parameters.
     */
    @JvmOverloads
    fun ut19999(
        page: String?,
        arg1: String?,
        arg2: String? = null,
        arg3: String? = null,
        args: Map<String, String>? = null
    ) {
        val builder = UTOriginalCustomHitBuilder()
        builder.setPage(page)
        // Null or empty arguments are skipped, so no property is set for them.
        if (!TextUtils.isEmpty(arg1)) {
            builder.setProperty("_field_arg1", arg1)
        }
        if (!TextUtils.isEmpty(arg2)) {
            builder.setProperty("_field_arg2", arg2)
        }
        if (!TextUtils.isEmpty(arg3)) {
            builder.setProperty("_field_arg3", arg3)
        }
        if (null != args) {
            builder.setProperties(args)
        }
        val instance = UTAnalytics.getInstance()
        val tracker = instance.defaultTracker
        tracker.send(builder.build())
    }

    fun ut19999(page: String?, args: Map<String, String>?) {
        ut19999(page, null, null, null, args)
    }

    fun ut19999(page: String?, arg1: String?, args: Map<String, String>?) {
        ut19999(page, arg1, null, null, args)
    }

    fun ut19999(page: String?, arg1: String?, arg2: String?, args: Map<String, String>?) {
        ut19999(page, arg1, arg2, null, args)
    }

    /**
     * Sets the event id, a default "_field_arg3" of "0" and a priority of "4" in every hit it
     * builds; ut19999 replaces arg3 only when a non-empty value is given.
     */
    class UTOriginalCustomHitBuilder : UTHitBuilders.UTHitBuilder() {
        init {
            super.setProperty("_field_event_id", "19999")
            super.setProperty("_field_arg3", "0")
            super.setProperty("_priority", "4")
        }

        fun setPage(page: String?): UTOriginalCustomHitBuilder {
            // A null or empty page is left unset rather than sent as blank.
            if (!StringUtils.isEmpty(page)) {
                super.setProperty("_field_page", page)
            }
            return this
        }
    }
}
