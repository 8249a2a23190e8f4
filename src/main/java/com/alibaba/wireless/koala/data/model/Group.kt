/*
 * A named list of GroupItem values tagged HEADER or CONTENT; Factory implementations supply whole
 * lists of groups.
 */
package com.alibaba.wireless.koala.data.model

class Group(
        val name: String = "",
        val groupItems: List<GroupItem> = listOf(),

        val type: Int = CONTENT

) {
    companion object Type {
        const val HEADER = 0
        const val CONTENT = 1
    }

    interface Factory {
        fun create(): List<Group>
    }
}
