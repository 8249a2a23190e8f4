/* Stand-in for the Alipay identity check's result (outside SDK, not fetched). */
package com.alipay.mobile.verifyidentity.data;

public class VerifyIdentityResult {
    private final String code;
    private final String message;

    public VerifyIdentityResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
