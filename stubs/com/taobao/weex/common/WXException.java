// Stand-in for Weex's checked error (outside engine, not fetched).
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
