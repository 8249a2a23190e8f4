package com.alibaba.wireless.aliprivacyext.model;

/**
 * An API whose requests are marked "recommendation off" while the user has it off.
 */
public class ApiModel {
    public String api;
    public String fromSource;
}
