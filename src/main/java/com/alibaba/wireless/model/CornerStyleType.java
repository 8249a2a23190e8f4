/*
 * Names four corner-rounding choices: top only, bottom only, none, or all.
 */
package com.alibaba.wireless.model;

public enum CornerStyleType{
    ONLY_TOP, ONLY_BOTTOM, NO_CORNER, ALL_CORNER
}
