/*
 * Builds the group list by reading the asset data.json into a byte array, decoding it as UTF-8 and
 * parsing it with Gson.
 */
package com.alibaba.wireless.koala.utils

import android.content.Context

import com.alibaba.wireless.koala.data.model.Group
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AssetsGroupFactory(private val context: Context) : Group.Factory {

    override fun create(): List<Group> {
        val stream = context.assets.open("data.json")
        val buffer = ByteArray(stream.available())
        stream.read(buffer)

        val s = String(buffer, Charsets.UTF_8)
        stream.close()

        // The anonymous TypeToken keeps the List<Group> element type, so Gson builds Group
        // objects.
        return Gson().fromJson<List<Group>>(s, object : TypeToken<List<Group>>() {
        }.type)
    }
}
