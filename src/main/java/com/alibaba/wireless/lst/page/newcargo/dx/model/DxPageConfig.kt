/*
 * Holds a page's list of DX component models, which may be null.
 */
package com.alibaba.wireless.lst.page.newcargo.dx.model

class DxPageConfig {
    var components: List<DxModel>? = null
}
