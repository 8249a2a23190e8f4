/* Stand-in for the APM sender type (outside SDK, not fetched). */
package com.taobao.monitor.network;

public interface INetworkSender {
    void send(String bizType, String dataInfo);
}
