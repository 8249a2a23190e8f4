/*
 * Top-level tracking constants: a page name and an SPM prefix string.
 */
package com.alibaba.wireless.lst.page.newcargo

val PAGE_NAME = "Page_LST_ShoppingCart"
val SPM_AB = "a21b01.8275594"
