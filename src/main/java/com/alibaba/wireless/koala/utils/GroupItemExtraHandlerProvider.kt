/*
 * Global holder for one ExtraHandler: inject stores it and provide returns it, and provide throws
 * if inject has not run yet.
 */
package com.alibaba.wireless.koala.utils

import kotlin.jvm.JvmStatic

object GroupItemExtraHandlerProvider {
    @JvmStatic
    lateinit var extraHandler: GroupItemHandlerClickListener.ExtraHandler

    @JvmStatic
    fun provide(): GroupItemHandlerClickListener.ExtraHandler = extraHandler

    @JvmStatic
    fun inject(extraHandler: GroupItemHandlerClickListener.ExtraHandler) {
        this.extraHandler = extraHandler
    }
}
