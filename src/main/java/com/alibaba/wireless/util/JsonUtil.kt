/*
 * Copies a fastjson object's entries into a new map of strings.
 */
package com.alibaba.wireless.util

import com.alibaba.fastjson.JSONObject

fun JSONObject.toStringMap(): Map<String, String> {
    val newMap = hashMapOf<String, String>()
    innerMap?.forEach {
        val key = it.key
        val value = it.value
        // Null keys or values are dropped, and other values become their toString text, so 3
        // becomes "3".
        if (key != null && value != null) {
            newMap[key] = value.toString()
        }
    }
    return newMap
}
