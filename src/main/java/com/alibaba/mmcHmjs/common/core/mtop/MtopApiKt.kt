/*
 * Converts an org.json object to fastjson by reparsing its printed text.
 */
@file:JvmName("MtopApiKt")

package com.alibaba.mmcHmjs.common.core.mtop

import com.alibaba.fastjson.JSON

fun org.json.JSONObject.toFastJson(): com.alibaba.fastjson.JSONObject {
    return JSON.parseObject(this.toString())
}
