/* Stand-in for TLog's log file upload (outside SDK, not fetched; no upload server here): logs the request. */
package com.taobao.tlog.adapter;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TLogFileUploader {
    public static void uploadLogFile(Context context, Map<String, Object> extras, String name) {
        Log.i("TLogFileUploader", "upload asked for " + name + " " + extras + ": no upload server");
    }
}
