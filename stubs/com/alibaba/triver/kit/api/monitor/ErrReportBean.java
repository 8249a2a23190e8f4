package com.alibaba.triver.kit.api.monitor;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ErrReportBean {
    public java.lang.String errorType;
    public java.lang.String errorAggregationCode;
    public java.lang.String errorDetail;
    public java.util.Map<java.lang.String, java.lang.String> args;
    public java.lang.String aggregationType;
    public java.lang.String version;
    public java.lang.String errorId;
    public java.lang.Throwable throwable;
    public java.lang.Thread thread;
    public java.lang.String arg1;
    public java.lang.String arg2;
    public java.lang.String arg3;
}
