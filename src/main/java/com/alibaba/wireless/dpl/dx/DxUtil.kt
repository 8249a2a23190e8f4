/*
 * Reads the template fields from a config JSON object, turning each present value into a string
 * and the version into an int.
 */
package com.alibaba.wireless.dpl.dx

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.util.tryWith

fun dxName(config: JSONObject): String? {
    return config["name"]?.toString()
}

fun dxUrl(config: JSONObject): String? {
    return config["url"]?.toString()
}

fun dxVersion(config: JSONObject): Int {
    return tryWith {
        // A missing version gives -1; callers treat anything not above 0 as absent.
        config["version"]?.toString()?.toInt()
    } ?: -1
}

fun dxScript(config: JSONObject): String? {
    return config["script"]?.toString()
}

fun dxTs(config: JSONObject): String? {
    return config["ts"]?.toString()
}
