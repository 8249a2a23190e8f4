/*
 * PluginMonitor whose synchronized trace method has an empty body, so every traced event is
 * dropped.
 */
package com.alibaba.wireless.log.monitor.sp;

import com.alibaba.wireless.log.monitor.PluginMonitor;

public class PluginMonitorSupport implements PluginMonitor {

    @Override
    public synchronized void trace(String source, String domain, String errCode, String message) {

    }
}
