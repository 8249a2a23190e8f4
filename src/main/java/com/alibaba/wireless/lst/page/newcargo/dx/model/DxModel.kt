/*
 * Describes one named DX component. Its config may supply a script and a template. isTiny and
 * getJs read the script, and isTiny is true for any non-empty script. getTemplateModel wraps the
 * template into a TemplateModel holding a single "dinamicComponent".
 */
package com.alibaba.wireless.lst.page.newcargo.dx.model

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel

class DxModel {

    var name: String? = null

    var config: DxConfig? = null

    val isTiny: Boolean
        get() {
            val js = config?.js
            return !TextUtils.isEmpty(js)
        }

    fun getTemplateModel(): TemplateModel {
        val dxTemplate = config?.template

        return TemplateModel().apply {
            components = arrayListOf(ComponentModel().apply {
                name = "dinamicComponent"
                config = HashMap<String, Any?>().apply {
                    // With no template, the component's config map stays empty rather than holding
                    // a null entry.
                    if (dxTemplate != null) {
                        put("template", JSON.toJSON(dxTemplate))
                    }
                }
            })
        }
    }

    fun getJs(): String? {
        return config?.js
    }

}
