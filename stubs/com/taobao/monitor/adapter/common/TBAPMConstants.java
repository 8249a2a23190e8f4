/* Stand-in for APM constants (outside SDK, not fetched). */
package com.taobao.monitor.adapter.common;

public class TBAPMConstants {
    public static volatile boolean needUpdateData = true;
}
