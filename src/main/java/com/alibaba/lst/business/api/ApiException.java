/*
 * Checked exception that pairs a server error code with the message; FavoriteApi's add and remove
 * pass NetResult's errCode here.
 */
package com.alibaba.lst.business.api;

@SuppressWarnings("serial")
public class ApiException extends Exception {
    private final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

}
