package com.alibaba.wireless.lst.page.trade;

/**
 * An error whose message is the server's text, shown to the user as is.
 */
public class InfoException extends Exception {

    public InfoException(String message) {
        super(message);
    }
}
