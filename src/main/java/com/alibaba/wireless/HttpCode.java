/*
 * Holds the HTTP success status code as a constant.
 */
package com.alibaba.wireless;

public class HttpCode {
    public static final int SC_OK = 200;
}
