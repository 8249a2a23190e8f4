/*
 * Reads the authorization request's fields from an untyped parameter map once, at construction,
 * through MegaUtils lookups, so every field is fixed from then on.
 */
package com.alibaba.ability.abilitys

import com.alibaba.ability.MegaUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

class GetParam(params: Map<String, Any?>) {
    val platform: String?
    val scopes: JSONArray?
    val extInfo: JSONObject?
    val appId: String?
    val isvAppId: String?
    val showErrorTip: Boolean
    val accountSite: String?
    val sceneCode: String?

    init {
        platform = MegaUtils.getStringValue(params, "platform", null)
        // The list and map values are cast to fastjson types. A value of another type throws
        // ClassCastException, which the dispatcher's catch turns into error "500".
        scopes = MegaUtils.getListValue(params, "scopes") as JSONArray?
        extInfo = MegaUtils.getMapValue(params, "extInfo") as JSONObject?
        appId = MegaUtils.getStringValue(params, "appId", null)
        isvAppId = MegaUtils.getStringValue(params, "isvAppId", null)
        // The default is true, and only an explicit true result counts, so a null result from the
        // lookup becomes false.
        showErrorTip = MegaUtils.getBooleanValue(params, "showErrorTip", true) == true
        accountSite = MegaUtils.getStringValue(params, "accountSite", null)
        sceneCode = MegaUtils.getStringValue(params, "sceneCode", null)
    }
}
