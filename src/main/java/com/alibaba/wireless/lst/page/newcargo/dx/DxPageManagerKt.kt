@file:JvmName("DxPageManagerKt")

package com.alibaba.wireless.lst.page.newcargo.dx

/**
 * SharedPreferences file and key holding the last network config.
 */
val DX_PAGE_CACHE_NAME = "lst_dx_page_config"
val DX_PAGE_CACHE_NAME_KEY = "config"

val DX_ITEM_NAME_GROUP_HEADER = "lst_cart_group_header" //商家购物车头部挂件
val DX_ITEM_NAME_ITEM = "lst_cart_sku_view" //购物车商品项挂件
val DX_ACTIVITY_ITEM = "lst_cargo_activity_header_item" //购物车活动行挂件
val DX_PADDING_ITEM = "lst_cart_activity_padding_view" //购物车活动行挂件padding区域
val DX_INVALID_HEADER_ITEM = "lst_cart_efficacy_header" //购物车失效区域header
val DX_INVALID_ITEM = "lst_cart_efficacy_cell" //购物车失效区域挂件
