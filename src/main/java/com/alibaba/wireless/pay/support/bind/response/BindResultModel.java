/*
 * Plain bean carried as model by both bind and unbind response data. It holds an error code and an
 * error message as strings, with matching getters and setters.
 */
package com.alibaba.wireless.pay.support.bind.response;

/**
 * Why a bind or unbind was refused.
 */
public class BindResultModel {
    private String errorCode;
    private String errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
