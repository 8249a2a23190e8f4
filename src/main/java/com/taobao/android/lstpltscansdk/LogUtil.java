/*
 * Sends each message to logcat, an optional local logger, and optional remote and trace adapters,
 * all configured through static setters and shared by every caller. Every outgoing tag is sLogTag
 * with the caller's tag appended, and the message is prefixed with its level in brackets. Errors
 * and traces ignore the sIsPrintLog switch and always reach logcat and any adapters that are set.
 * Warnings and debug messages are dropped entirely while the switch is off. For example, with tag
 * "Scan." a call e("Cam", "open") logs tag "Scan.Cam" and message "[error] open".
 */
package com.taobao.android.lstpltscansdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log Util
 */

public class LogUtil {

    /**
     * Joined to each caller's tag with no separator, so the trailing dot is what separates the two
     * parts.
     */
    private static String sLogTag = "PLTScan.";

    /**
     * Off by default, so until it is enabled only errors and traces produce any output.
     */
    private static boolean sIsPrintLog = false;

    private static volatile Handler sMainHandler;
    private static RemoteLogAdapter sRemoteLogAdapter;
    private static RemoteLogAdapter sTraceLogAdapter;
    private static LocalLogger sLocalLog;

    public static void setLogTag(String logTag) {
        sLogTag = logTag;
        if (TextUtils.isEmpty(sLogTag)) {
            // A null or empty tag is replaced, so output tags never begin with nothing or with
            // "null".
            sLogTag = "SET_YOUR_TAG_IN_CONFIG.";
        }
    }

    public static void setLogSwitcher(boolean isOpen) {
        sIsPrintLog = isOpen;
    }

    public static void setRemoteLogAdapter(RemoteLogAdapter adapter) {
        sRemoteLogAdapter = adapter;
    }

    public static void setTraceLogAdapter(RemoteLogAdapter adapter) {
        sTraceLogAdapter = adapter;
    }

    public static void setLocalLog(LocalLogger local) {
        sLocalLog = local;
    }

    public static boolean getLogStatus() {
        return sIsPrintLog;
    }

    /**
     * Double-checked lazy creation; the volatile field makes a Handler built by one thread fully
     * visible to another that skips the lock.
     */
    private static Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized (LogUtil.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    public static void e(String log_msg, String error_msg, Throwable e) {
        e(log_msg, error_msg, e, true);
    }

    /**
     * The local logger receives the unprefixed log_msg as its tag, while logcat, remote and trace
     * receive the prefixed one; the public overload always passes true for the toast step.
     */
    private static void e(String log_msg, String error_msg, Throwable e, boolean isShowToast) {
        String fullLog = sLogTag + log_msg;
        String fullError = "[error] " + error_msg;
        toLogcatE(fullLog, fullError, e);
        toChituE(log_msg, fullError);
        toRemoteE(fullLog, fullError, e);
        toTrace(fullLog, fullError, e);
        if (isShowToast) {
            toToast(fullLog, fullError);
        }
    }

    public static void e(String log_msg, String error_msg) {
        e(log_msg, error_msg, null);
    }

    public static void w(String log_msg, String warn_msg) {
        w(log_msg, warn_msg, null);
    }

    public static void w(String log_msg, String warn_msg, Throwable e) {
        if (!sIsPrintLog) {
            return;
        }
        String fullLog = sLogTag + log_msg;
        String fullError = "[warning] " + warn_msg;
        toLogcatW(fullLog, fullError, e);
        toChituE(fullLog, fullError);
    }

    /**
     * The switch is checked before String.format, so the formatting cost is skipped while logging
     * is off; a format that does not match its arguments throws to the caller.
     */
    public static void wf(String log_msg, String format, Object... args) {
        if (!sIsPrintLog) {
            return;
        }
        String wf_msg = String.format(format, args);
        String fullLog = sLogTag + log_msg;
        String fullWarn = "[warning] " + wf_msg;
        toLogcatW(fullLog, fullWarn, null);
        toChituE(fullLog, fullWarn);
    }

    public static void d(String log_msg, String debug_msg) {
        if (!sIsPrintLog) {
            return;
        }
        String fullLog = sLogTag + log_msg;
        String fullDebug = "[debug] " + debug_msg;
        toLogcatI(fullLog, fullDebug, null);
        toChituD(fullLog, fullDebug);
    }

    public static void df(String log_msg, String format, Object... args) {
        if (!sIsPrintLog) {
            return;
        }
        String d_msg = String.format(format, args);
        String fullLog = sLogTag + log_msg;
        String fullDebug = "[debug] " + d_msg;
        toLogcatI(fullLog, fullDebug, null);
        toChituD(fullLog, fullDebug);
    }

    /**
     * Unlike w and d, this is not gated by the switch, so traces reach logcat at warning level and
     * the trace adapter in every build.
     */
    public static void trace(String logtag, String msg) {
        String fullLog = sLogTag + logtag;
        String fullMsg = "[trace] " + msg;
        toLogcatW(fullLog, fullMsg, null);
        toTrace(fullLog, fullMsg, null);
    }

    /**
     * Callers d and df already return early while the switch is off, so this check only matters
     * for future callers.
     */
    private static void toLogcatI(String logtag, String msg, Throwable e) {
        if (sIsPrintLog) {
            Log.i(logtag, msg, e);
        }
    }

    private static void toLogcatE(String logtag, String msg, Throwable e) {
        Log.e(logtag, msg, e);
    }

    private static void toLogcatW(String logtag, String msg, Throwable e) {
        Log.w(logtag, msg, e);
    }

    private static void toChituD(String logtag, String msg) {
        if (sIsPrintLog && sLocalLog != null) {
            sLocalLog.i(logtag, msg);
        }
    }

    private static void toChituE(String logtag, String msg) {
        if (sIsPrintLog && sLocalLog != null) {
            sLocalLog.e(logtag, msg);
        }
    }

    private static void toToast(String logAndError, final String msg) {
        if (sIsPrintLog) {
            toast(logAndError + "  " + msg);
        }
    }

    private static void toast(final String s) {
    }

    /**
     * The adapter overload is picked by whether a throwable exists, and anything the adapter
     * throws is caught and printed, so logging an error never throws into the caller.
     */
    private static void toRemoteE(String logtag, String errormsg, Throwable throwable) {
        if (sRemoteLogAdapter == null) {
            return;
        }
        try {
            if (throwable == null) {
                sRemoteLogAdapter.log(logtag, errormsg);
            } else {
                sRemoteLogAdapter.log(logtag, errormsg, throwable);
            }
        } catch (Throwable r) {
            r.printStackTrace();
        }
    }

    private static void toTrace(String logtag, String msg, Throwable throwable) {
        if (sTraceLogAdapter == null) {
            return;
        }
        try {
            if (throwable == null) {
                sTraceLogAdapter.log(logtag, msg);
            } else {
                sTraceLogAdapter.log(logtag, msg, throwable);
            }
        } catch (Throwable r) {
            r.printStackTrace();
        }
    }

    /**
     * Returns msg unchanged when e is null, even if msg is null; otherwise it returns msg, a
     * colon, then the full stack trace, e.g. "load:java.lang.NullPointerException" followed by the
     * "at ..." lines. A null msg gives just ":" and the trace.
     */
    public static String exceptionToMsg(Throwable e, String msg) {
        if (e == null) {
            return msg;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        if (msg != null) {
            writer.append(msg);
        }
        writer.append(":");
        e.printStackTrace(writer);
        return stringWriter.toString();
    }

    public interface RemoteLogAdapter {
        void log(String tag, String msg);

        void log(String tag, String msg, Throwable tr);
    }

    /**
     * Only i and e are called by this class: i for debug output and e for both warnings and
     * errors.
     */
    public interface LocalLogger {
        void i(String tag, String msg);

        void e(String tag, String msg);

        void w(String tag, String msg);
    }
}
