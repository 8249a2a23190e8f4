/* Stand-in for a business-error record (outside SDK, not fetched). */
package com.alibaba.ha.bizerrorreporter.module;

import java.util.Map;

public class BizErrorModule {
    public String businessType;
    public AggregationType aggregationType;
    public String exceptionCode;
    public String exceptionId;
    public String exceptionDetail;
    public Throwable throwable;
    public Thread thread;
    public String exceptionVersion;
    public String exceptionArg1;
    public String exceptionArg2;
    public String exceptionArg3;
    public Map<String, String> exceptionArgs;
}
