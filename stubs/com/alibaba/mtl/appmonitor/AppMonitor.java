/*
 * Stand-in for AppMonitor performance/alarm/counter reporting (outside SDK, not fetched; no report
 * server here): each record is written to the log; Stat.begin/end time a measure.
 */
package com.alibaba.mtl.appmonitor;

import android.os.SystemClock;
import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppMonitor {
    private static final String TAG = "AppMonitor";
    private static volatile boolean sLog;

    /**
     * The sampling rate is ignored here, whereas the real AppMonitor uses it to decide how many
     * records it sends.
     */
    public static void setSampling(int sampling) {
    }

    public static void enableLog(boolean enable) {
        sLog = enable;
    }

    public static void register(String module, String point, MeasureSet measures, DimensionSet dimensions) {
        log("register " + module + "/" + point + " " + measures + " " + dimensions);
    }

    public static void register(String module, String point, MeasureSet measures, DimensionSet dimensions,
                                boolean internal) {
        register(module, point, measures, dimensions);
    }

    private static void log(String text) {
        // Every Stat, Counter and Alarm record is dropped unless enableLog(true) was called; the
        // real AppMonitor reports them whether or not its log is on.
        if (sLog) {
            Log.d(TAG, text);
        }
    }

    public static class Stat {
        private static final Map<String, Long> sBegins = new ConcurrentHashMap<>();

        public static void commit(String module, String point, DimensionValueSet dimensions, MeasureValueSet measures) {
            log("stat " + module + "/" + point + " " + dimensions + " " + measures);
        }

        public static void begin(String module, String point, String measure) {
            sBegins.put(module + "/" + point + "/" + measure, SystemClock.elapsedRealtime());
        }

        public static void end(String module, String point, String measure) {
            Long start = sBegins.remove(module + "/" + point + "/" + measure);
            if (start != null) {
                log("stat " + module + "/" + point + " " + measure + "=" + (SystemClock.elapsedRealtime() - start));
            }
        }
    }

    public static class Counter {
        public static void commit(String module, String point, double value) {
            commit(module, point, null, value);
        }

        public static void commit(String module, String point, String arg, double value) {
            log("counter " + module + "/" + point + " " + arg + " +" + value);
        }
    }

    public static class Alarm {
        public static void commitSuccess(String module, String point) {
            commitSuccess(module, point, null);
        }

        public static void commitSuccess(String module, String point, String arg) {
            log("alarm ok " + module + "/" + point + " " + arg);
        }

        public static void commitFail(String module, String point, String errorCode, String errorMsg) {
            commitFail(module, point, null, errorCode, errorMsg);
        }

        public static void commitFail(String module, String point, String arg, String errorCode, String errorMsg) {
            log("alarm fail " + module + "/" + point + " " + arg + " " + errorCode + " " + errorMsg);
        }
    }
}
