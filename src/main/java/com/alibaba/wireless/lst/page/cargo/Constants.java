/*
 * Three int severity levels: warning 1, normal 2, error 3.
 */
package com.alibaba.wireless.lst.page.cargo;

public class Constants {
    public final static int WARNING_LEVEL = 1;
    public final static int NORMAL_LEVEL = 2;
    public final static int ERROR_LEVEL = 3;
}
