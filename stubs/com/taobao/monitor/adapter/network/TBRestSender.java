/* Stand-in for the APM data sender (outside SDK, not fetched; no report server here): logs what it is given. */
package com.taobao.monitor.adapter.network;

import android.util.Log;

import com.taobao.monitor.network.INetworkSender;

public class TBRestSender implements INetworkSender {
    @Override
    public void send(String bizType, String dataInfo) {
        Log.d("APM", bizType + " " + dataInfo);
    }
}
