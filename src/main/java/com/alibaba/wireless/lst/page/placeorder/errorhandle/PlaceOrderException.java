package com.alibaba.wireless.lst.page.placeorder.errorhandle;

/**
 * A failed place-order call: what the page does next ({@link ErrorAction}) and the server's message.
 */
public class PlaceOrderException extends Exception {

    public final String errorAction;

    public final String errorMsg;

    public PlaceOrderException(String errorAction) {
        this(errorAction, null);
    }

    public PlaceOrderException(String errorAction, String errorMsg) {
        super(errorMsg);
        this.errorAction = errorAction;
        this.errorMsg = errorMsg;
    }
}
