/* Stand-in for the REST log sender (outside SDK, not fetched; no report server here): logs each record and answers sent. */
package com.alibaba.motu.tbrest;

import android.util.Log;

import java.util.Map;

public class SendService {
    private static final SendService INSTANCE = new SendService();

    public volatile String aliab;

    public static SendService getInstance() {
        return INSTANCE;
    }

    public boolean sendRequest(String host, long time, String aggregation, int eventId, Object arg1, Object arg2,
                               Object arg3, Map<String, String> args) {
        Log.d("SendService", eventId + " " + arg1 + " " + arg2 + " " + arg3 + " " + args + " aliab=" + aliab);
        return true;
    }
}
