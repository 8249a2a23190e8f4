// Stand-in for the UI kit's error description (outside SDK, not fetched).
package com.taobao.uikit.extend.component.error;

public class Error {
    public String errorCode;
    public String errorMsg;
    public java.util.Map<String, String> extras;
    public String url;

    public static class Factory {
        public static Error newError(String code, String message) {
            Error e = new Error();
            e.errorCode = code;
            e.errorMsg = message;
            return e;
        }
    }
}
