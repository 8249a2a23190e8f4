package com.alibaba.triver.tracedebug;

/** Stand-in for the Triver host's trace-debug marker (outside host program, not fetched): what reports performance data to the debug panel. */
public interface TRTraceDebug {
}
