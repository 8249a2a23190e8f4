package com.alibaba.wireless.lst.page.detail;

/**
 * A failure to load the offer detail whose message can be shown to the user as is.
 */
public class DetailLoadException extends Exception {

    public DetailLoadException(String message) {
        super(message);
    }
}
