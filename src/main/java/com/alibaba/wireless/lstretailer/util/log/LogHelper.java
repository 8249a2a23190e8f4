/*
 * Process-wide registry of LogCallback listeners whose onLog text is concatenated on request. The
 * instance and the listener set are both static, so every holder of the singleton shares one set.
 * The set is created lazily on the first add and set to null by destroy; a later add creates a new
 * one.
 */
package com.alibaba.wireless.lstretailer.util.log;

import java.util.HashSet;
import java.util.Iterator;

public class LogHelper {
    private static final String TAG="LogHelper";
    private static LogHelper mInstance;
    private static HashSet<LogCallback> mLogCallbacks;

    private LogHelper(){}

    public static LogHelper create() {
        if (mInstance == null) {
            mInstance = new LogHelper();
        }
        return mInstance;
    }

    public void destroy() {
        if (mLogCallbacks != null) {
            synchronized (mLogCallbacks) {
                mLogCallbacks.clear();
                mLogCallbacks = null;
            }
        }
    }

    public void addLogListener(LogCallback listener) {
        if (mLogCallbacks == null) {
            mLogCallbacks = new HashSet<LogCallback>();
        }

        synchronized (mLogCallbacks) {
            mLogCallbacks.add(listener);
        }
    }

    public void removeLogListener(LogCallback listener){
        if (mLogCallbacks != null) {
            synchronized (mLogCallbacks) {
                mLogCallbacks.remove(listener);
            }
        }
    }

    public String getCurrentLogs() {
        String logs = "";
        if (mLogCallbacks != null) {
            synchronized (mLogCallbacks) {
                Iterator i = mLogCallbacks.iterator();
                while(i.hasNext()) {
                    // Output follows HashSet iteration order, not registration order, and a
                    // listener added twice appears only once.
                    logs += ((LogCallback) i.next()).onLog();
                }
            }
        }
        
        return logs;
    }

    public static interface LogCallback {
        String onLog();
    }
}
