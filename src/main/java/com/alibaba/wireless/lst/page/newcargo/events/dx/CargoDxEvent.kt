/*
 * Carries one DX event's name, context, raw argument and runtime context. It converts the untyped
 * argument to an int, boolean, map or JSON object, falling back to a default where conversion
 * fails.
 */
package com.alibaba.wireless.lst.page.newcargo.events.dx

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.util.tryWith
import com.taobao.android.dinamicx.DXRuntimeContext

class CargoDxEvent(
    val eventName: String,
    val context: Context,
    val args: Any,
    val runtimeContext: DXRuntimeContext,
    val numChangeEvent: Any
) {

    /**
     * A non-Int argument is parsed from its text, so "12" gives 12, and "abc" gives defaultValue
     * when tryWith returns null.
     */
    fun parseArgsAsInt(defaultValue: Int = -1): Int {
        return when {
            args is Int -> args.toInt()
            args is String -> tryWith(block = {
                Integer.parseInt(args)
            }) ?: defaultValue
            else -> {
                tryWith(block = {
                    Integer.parseInt(args.toString())
                }) ?: defaultValue
            }
        }
    }


    /**
     * Only a Boolean or a String is read. A String counts as true only for "true" in any case, so
     * "yes" gives false.
     */
    fun parseArgsAsBoolean(defaultValue: Boolean = false): Boolean {
        return when {
            args is Boolean -> args
            args is String -> {
                tryWith(block = {
                    java.lang.Boolean.parseBoolean(args)
                }) ?: defaultValue
            }
            else -> defaultValue
        }
    }

    /**
     * A non-map argument, a missing key or a null value gives defaultValue; otherwise the value's
     * text is read as a boolean.
     */
    fun parseArgsAsMapBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return tryWith(block = {
            parseArgsAsMap()?.let { map ->
                map[key]?.let { value ->
                    java.lang.Boolean.parseBoolean(value.toString())
                }
            } ?: defaultValue
        }) ?: defaultValue
    }

    fun parseArgsAsMap(): Map<String, Any>? {
        return args as? Map<String, Any>
    }

    fun parseArgsAsJsonObject(): JSONObject? {
        return if (args is JSONObject) args else null
    }
}
