/*
 * Formats and routes log lines for the process layer. The varargs entry points format the message
 * and route to a throwable overload when the arguments yield one, otherwise to the plain
 * overloads. All of them end in logInternal, which drops debug-level output unless
 * DebugFlags.ENABLED is set and builds the line with optional caller and id prefixes. It prints
 * the line under one shared tag and passes info-level and higher lines to KLogImpl.a when e.r()
 * returns true. setPrefix changes the shared tag and id for every later line.
 */
package com.uc.proc;

import android.util.Log;

import java.util.Locale;

import org.chromium.base.KLogImpl;

public abstract class ProcLog {
    public static final int NO_LEVEL = 0;
    private static String TAG = "u4proc";
    /**
     * Printed as [id] before the tag when it is 1 or more; the default -1 leaves it out.
     */
    private static int prefixId = -1;
    private static boolean debugLogging = ProcLog.class.getName().contains("Log");

    public static void logDebug(String tag, String format, Object ...args) {
        // Level numbers match android.util.Log: 3 debug, 4 info, 5 warn, 6 error.
        if (isLoggable(3)) return;
        String message = ServiceUtils.formatMessage(format, args);
        Throwable throwable = ServiceUtils.extractThrowable(args);
        if (throwable != null) {
            logInternal(3, tag, message, throwable, true);
            return;
        }
        // Plain overload, which still passes through logInternal and its level check.
        logDebug(tag, message);
    }

    private static void logInternal(int level, String tag, String message, Throwable throwable, boolean withCaller) {
        if (isLoggable(level)) return;
        String caller;
        // The stack walk for the caller runs only when d.a() returns true and the caller asked for
        // it; logAt passes false.
        if (debugLogging && withCaller && org.chromium.base.utils.d.a()) {
            caller = computeCaller();
        } else {
            caller = "";
        }
        int callerLength = caller.length();
        int tagLength = tag.length();
        int messageLength = message.length();
        StringBuilder builder = new StringBuilder(tagLength + messageLength + callerLength + 32);
        if (caller.length() > 0) {
            builder.append('[');
            builder.append(caller);
            builder.append("] ");
        }
        if (prefixId >= 1) {
            builder.append('[');
            builder.append(prefixId);
            builder.append("] ");
        }
        builder.append(tag);
        builder.append(' ');
        builder.append(message);
        String line = builder.toString();
        LogPrinter.print(level, TAG, line);
        // A stack trace, when present, is printed as a separate entry under the same tag.
        if (throwable != null) {
            LogPrinter.print(level, TAG, Log.getStackTraceString(throwable));
        }
        // Only info and above go to KLogImpl.a, with the time, pid, tid and the level name from
        // LogLevel.NAMES.
        if (level >= 4) {
            int klogState = KLogImpl.e_3;
            if (org.chromium.base.global_settings.e.r()) {
                KLogImpl.a(System.currentTimeMillis(), android.os.Process.myPid(), android.os.Process.myTid(),
                        LogLevel.NAMES[level], TAG, line, throwable);
            }
        }
    }

    private static String computeCaller() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        String className = com.uc.proc.ProcLog.class.getName();
        int index;
        // skip the frames that belong to this class
        for (index = 4; index < stackTrace.length && stackTrace[index].getClassName().equals(className); ++index) {
        }
        // If every frame from index 4 on belongs to ProcLog, no caller prefix is added.
        if (index >= stackTrace.length) {
            return "";
        }
        StackTraceElement element = stackTrace[index];
        // The result has the form file name, colon, line number, space, method name.
        return element.getFileName() + ":" + element.getLineNumber() + " " + element.getMethodName();
    }

    public static void logInfo(String tag, String format, Object ...args) {
        if (isLoggable(4)) return;
        format = ServiceUtils.formatMessage(format, args);
        Throwable throwable = ServiceUtils.extractThrowable(args);
        if (throwable != null) {
            logInternal(4, tag, format, throwable, true);
            return;
        }
        logInfo(tag, format);
    }

    static void logAt(int level, String tag, String format, Object ...args) {
        if (isLoggable(level)) return;
        logInternal(level, tag, ServiceUtils.formatMessage(format, args), ServiceUtils.extractThrowable(args), false);
    }

    private static boolean isLoggable(int level) {
        // True means drop: levels 3 and below are dropped unless DebugFlags.ENABLED is set, and
        // levels 4 to 6 always pass.
        return !DebugFlags.ENABLED && level <= 3;
    }

    public static void logWarn(String tag, String format, Object ...args) {
        if (isLoggable(5)) return;
        format = ServiceUtils.formatMessage(format, args);
        Throwable throwable = ServiceUtils.extractThrowable(args);
        if (throwable != null) {
            // A Throwable argument selects the three-argument overload, not this varargs one,
            // because it is the more specific match.
            logWarn(tag, format, throwable);
            return;
        }
        logWarn(tag, format);
    }

    public static void setPrefix(int type, int index, int id) {
        String tag = TAG;
        if (type == 0) {
            // Each call wraps the current tag, so calling twice nests the prefixes. The index is
            // printed only for type 0, and types other than 0 and 1 leave the tag unchanged but
            // still set the id.
            tag = String.format(Locale.ENGLISH, "[%s%d]%s", ProcessRole.getName(type), index, tag);
        } else if (type == 1) {
            tag = String.format(Locale.ENGLISH, "[%s]%s", ProcessRole.getName(type), tag);
        }
        TAG = tag;
        prefixId = id;
    }

    public static void logError(String tag, String format, Object ...args) {
        if (isLoggable(6)) return;
        format = ServiceUtils.formatMessage(format, args);
        Throwable throwable = ServiceUtils.extractThrowable(args);
        if (throwable != null) {
            logError(tag, format, throwable);
            return;
        }
        logError(tag, format);
    }

    public static void logDebug(String tag, String message) {
        logInternal(3, tag, message, null, true);
    }

    public static void logInfo(String tag, String message) {
        logInternal(4, tag, message, null, true);
    }

    public static void logWarn(String tag, String message) {
        logInternal(5, tag, message, null, true);
    }

    public static void logWarn(String tag, String message, Throwable throwable) {
        logInternal(5, tag, message, throwable, true);
    }

    public static void logError(String tag, String message) {
        logInternal(6, tag, message, null, true);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        logInternal(6, tag, message, throwable, true);
    }
}
