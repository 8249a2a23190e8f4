/*
 * Plain value for one item of a Group: its name, icon string and icon colour string.
 */
package com.alibaba.wireless.koala.data.model

data class GroupItem(
        val name: String = "",
        val icon: String = "",
        val iconColor:String = "#329A55"
)
