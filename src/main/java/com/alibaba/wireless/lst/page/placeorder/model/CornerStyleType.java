package com.alibaba.wireless.lst.page.placeorder.model;

/**
 * Which corners of a block are rounded: top only, bottom only, none or all.
 */
public enum CornerStyleType {
    // 圆角只在上面
    ONLY_TOP,
    // 圆角只在下面
    ONLY_BOTTOM,
    // 没有圆角
    NO_CORNER,
    // 全部都是圆角
    ALL_CORNER

}
