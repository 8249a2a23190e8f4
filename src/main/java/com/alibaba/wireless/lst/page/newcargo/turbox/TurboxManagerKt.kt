@file:JvmName("TurboxManagerKt")

package com.alibaba.wireless.lst.page.newcargo.turbox

import com.alibaba.wireless.lst.turbox.core.model.ComponentModel

fun ComponentModel.autoAppearOnBind(autoAppearOnBind: Boolean) {
    // Creates config on demand so the flag can be stored on components that lack one.
    if (config == null) {
        config = HashMap()
    }
    config.put("autoAppearOnBind", autoAppearOnBind)
}
