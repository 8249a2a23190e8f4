/*
 * Error attached to a cart model, group or offer. Inside this package the simple name Error refers
 * to this class, not java.lang.Error.
 */
package com.alibaba.wireless.lst.page.cargo.data;

public class Error {
    public String type;
    public String code;
    public String message;
}
