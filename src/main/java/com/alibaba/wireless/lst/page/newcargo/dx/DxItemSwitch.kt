/*
 * Selects template-rendered items, and isUseDxItem always returns true.
 */
package com.alibaba.wireless.lst.page.newcargo.dx

/**
 * Dx 渲染Item 开关
 */
class DxItemSwitch {
    companion object {
        fun isUseDxItem(): Boolean {
            return true
        }
    }
}
