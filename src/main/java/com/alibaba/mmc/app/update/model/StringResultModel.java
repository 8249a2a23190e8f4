package com.alibaba.mmc.app.update.model;

/**
 * A server answer that is a single string ("true" on success).
 */
public class StringResultModel {
    private String result;

    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
}
