/*
 * Shared integer level codes; the numbers do not follow severity order.
 */
package com.alibaba.wireless.lst.page.newcargo;

public class Constants {


    // 正常级别
    public static final int NORMAL_LEVEL = 2;
    // 警告级别
    public static final int WARNING_LEVEL = 1;
    // 错误级别
    public static final int ERROR_LEVEL = 3;


}
