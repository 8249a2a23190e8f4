/* Stand-in for the TLog trace adapter (outside SDK, not fetched): writes each trace event to the Android log. */
package com.taobao.tlog.adapter;

import android.util.Log;

public class AdapterForTraceLog {
    public static void event(String traceId, String pageId, String module, long time, String event,
                             String errorCode, String errorMsg, String content) {
        Log.d("TraceLog", traceId + " " + pageId + " " + module + " " + time + " " + event + " "
                + errorCode + " " + errorMsg + " " + content);
    }
}
