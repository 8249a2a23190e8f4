/* Stand-in for the ACCS push manager (outside SDK, not fetched): keeps the app key; AccsRequest is a message to send. */
package com.taobao.accs;

import android.content.Context;

public class ACCSManager {
    static volatile String sAppKey;

    public static void setAppkey(Context context, String appKey, int env) {
        sAppKey = appKey;
    }

    public static class AccsRequest {
        public final String userId;
        public final String serviceId;
        public final byte[] data;
        public final String dataId;

        public AccsRequest(String userId, String serviceId, byte[] data, String dataId) {
            this.userId = userId;
            this.serviceId = serviceId;
            this.data = data;
            this.dataId = dataId;
        }
    }
}
