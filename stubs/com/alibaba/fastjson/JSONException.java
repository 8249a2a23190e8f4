// Stand-in for fastjson (outside library, not fetched): the exception its parser throws.
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {
    public JSONException() {
    }

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
