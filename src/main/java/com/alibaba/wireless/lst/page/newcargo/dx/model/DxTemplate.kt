package com.alibaba.wireless.lst.page.newcargo.dx.model

/**
 * A DX template: name, version and download url, handed to the dinamic component as its "template".
 */
class DxTemplate {
    var name: String? = null
    var version: String? = null
    var url: String? = null
}
