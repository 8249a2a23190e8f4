/*
 * Receives one error record: source, domain, error code and message.
 */
package com.alibaba.wireless.log.monitor;

public interface PluginMonitor {
    void trace(String source, String domain, String errCode, String message);
}
