/*
 * Error record with a code, a type and a message.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

public class Error {
    public String code;
    public String type;
    public String message;
}
