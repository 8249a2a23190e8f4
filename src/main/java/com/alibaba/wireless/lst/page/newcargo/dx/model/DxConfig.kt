/*
 * Holds a DX component's optional script text and template.
 */
package com.alibaba.wireless.lst.page.newcargo.dx.model

class DxConfig {
    var js: String? = null
    var template: DxTemplate? = null
}
