/*
 * Contract for items exposing a settable fastjson JSONObject payload.
 */
package com.alibaba.wireless.lst.page.newcargo.items

import com.alibaba.fastjson.JSONObject

interface TinyBindable {
    var tinyData: JSONObject
}
