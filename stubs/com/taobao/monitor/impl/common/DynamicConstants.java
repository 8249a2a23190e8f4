/* Stand-in for APM switches (outside SDK, not fetched). */
package com.taobao.monitor.impl.common;

public class DynamicConstants {
    public static volatile boolean needFragment = false;
}
