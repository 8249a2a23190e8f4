/*
 * Base class giving subclasses the shared tracking fields traceId, scm, resId and __trace_id__.
 */
package com.alibaba.lst.business.pojo;

public class PojoParent {
    public String traceId;
    public String scm;
    public String resId;
    public String __trace_id__;
}
