package com.alibaba.wireless.windvane.util;

import android.os.Environment;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.windvane.core.AliWvConstant;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.WeakHashMap;

/**
 * 日志工具
 *
 a.日志级别控制
 VERBOSE
 DEBUG
 INFO
 WARN
 ERROR
 //d
 AliWvLog.setLogLevel(AliWvLog.DEBUG);

 //raw字符串
 AliWvLog.setLogLevel("ERROR");

 b.打印形式
 i(String tag, String message);
 i(String tag, String message, Throwable e);

 i(String tag, String message, Object[] arr);
 */
public class AliWvLog {
    /**
     * Priority constant for the println method; use Log.v.
     */
    public static final int VERBOSE = 1;

    /**
     * Priority constant for the println method; use Log.d.
     */
    public static final int DEBUG = 2;

    /**
     * Priority constant for the println method; use Log.i.
     */
    public static final int INFO = 3;

    /**
     * Priority constant for the println method; use Log.w.
     */
    public static final int WARN = 4;

    /**
     * Priority constant for the println method; use Log.e.
     */
    public static final int ERROR = 5;
    /**
     * Log Level Information
     */
    public static int LOGLEVEL = ERROR;

    static {
        // Debug builds start at DEBUG; all others start at ERROR. This runs after LOGLEVEL's
        // initializer because it is declared later.
        if (AliWvConstant.isDebug) {
            setLogLevel(DEBUG);
        }
    }

    private static final String BLANK = "    ";

    /**
     * SimpleDateFormat keeps mutable state. Its only use is inside the synchronized writeLog,
     * which serializes access.
     */
    private static SimpleDateFormat logSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Holds only the last written line, used to skip an immediate repeat. Weak keys can be
     * collected at any time, so suppression is best effort.
     */
    private static WeakHashMap<String, String> cache = new WeakHashMap<String, String>();

    public static void setLogLevel(int level) {
        AliWvLog.LOGLEVEL = level;
        Log.i("WingLog", "Changing log level to " + level);
    }

    /**
     * An unknown or null name keeps the previous level but still logs the change.
     */
    public static void setLogLevel(String level) {
        if ("VERBOSE".equals(level)) {
            LOGLEVEL = VERBOSE;
        } else if ("DEBUG".equals(level)) {
            LOGLEVEL = DEBUG;
        } else if ("INFO".equals(level)) {
            LOGLEVEL = INFO;
        } else if ("WARN".equals(level)) {
            LOGLEVEL = WARN;
        } else if ("ERROR".equals(level)) {
            LOGLEVEL = ERROR;
        }
        Log.i("WingLog", "Changing log level to " + level + "(" + LOGLEVEL + ")");
    }

    /**
     * Checks whether a log at the specified level is loggable.
     */
    public static boolean isLoggable(int level) {
        // A message is emitted when its level is at least LOGLEVEL. With LOGLEVEL = DEBUG (2), d,
        // i, w and e pass and v is dropped.
        return level >= LOGLEVEL;
    }

    /**
     * Send a {@link #VERBOSE} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public static void v(String tag, String message) {
        if (VERBOSE >= LOGLEVEL) {
            Log.v(tag, message);
            writeLogToFile(tag, message, "");
        }
    }

    /**
     * Send a {@link #DEBUG} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public static void d(String tag, String message) {
        if (DEBUG >= LOGLEVEL) {
            Log.d(tag, message);
            writeLogToFile(tag, message, "");
        }
    }

    /**
     * Send an {@link #INFO} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public static void i(String tag, String message) {
        if (INFO >= LOGLEVEL) {
            Log.i(tag, message);
            writeLogToFile(tag, message, "");
        }
    }

    /**
     * Send a {@link #WARN} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public static void w(String tag, String message) {
        if (WARN >= LOGLEVEL) {
            Log.w(tag, message);
            writeLogToFile(tag, message, "");
        }
    }

    /**
     * Send an {@link #ERROR} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public static void e(String tag, String message) {
        if (ERROR >= LOGLEVEL) {
            Log.e(tag, message);
            writeLogToFile(tag, message, "");
        }
    }

    /**
     * Send a {@link #VERBOSE} log message and log the exception.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param tr      An exception to log
     */
    public static void v(String tag, String message, Throwable tr) {
        if (VERBOSE >= LOGLEVEL) {
            Log.v(tag, message, tr);
            writeLogToFile(tag, message, tr);
        }
    }

    /**
     * Send a {@link #DEBUG} log message and log the exception.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param tr      An exception to log
     */
    public static void d(String tag, String message, Throwable tr) {
        if (DEBUG >= LOGLEVEL) {
            Log.d(tag, message, tr);
            writeLogToFile(tag, message, tr);
        }
    }

    /**
     * Send a {@link #INFO} log message and log the exception.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param tr      An exception to log
     */
    public static void i(String tag, String message, Throwable tr) {
        if (INFO >= LOGLEVEL) {
            Log.i(tag, message, tr);
            writeLogToFile(tag, message, tr);
        }
    }

    /**
     * Send a {@link #WARN} log message and log the exception.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param tr      An exception to log
     */
    public static void w(String tag, String message, Throwable tr) {
        if (WARN >= LOGLEVEL) {
            Log.w(tag, message, tr);
            writeLogToFile(tag, message, tr);
        }
    }

    /**
     * Send an {@link #ERROR} log message and log the exception.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param tr      An exception to log
     */
    public static void e(String tag, String message, Throwable tr) {
        if (ERROR >= LOGLEVEL) {
            Log.e(tag, message, tr);
            writeLogToFile(tag, message, tr);
        }
    }

    /**
     * Send a {@link #VERBOSE} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param vars    Arguments referenced by the format specifiers in the format
     */
    public static void v(String tag, String message, Object... vars) {
        // The message is a String.format pattern, not the "{}" style. The formatted text is passed
        // to the file writer in the throwable slot.
        if (VERBOSE >= LOGLEVEL) {
            Log.v(tag, String.format(message,vars));
            writeLogToFile(tag, message, String.format(message, vars));
        }
    }

    /**
     * Send a {@link #DEBUG} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param vars    Arguments referenced by the format specifiers in the format
     */
    public static void d(String tag, String message, Object... vars) {
        if (DEBUG >= LOGLEVEL) {
            Log.d(tag, String.format(message,vars));
            writeLogToFile(tag, message, String.format(message,vars));
        }
    }

    /**
     * Send an {@link #INFO} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param vars    Arguments referenced by the format specifiers in the format
     */
    public static void i(String tag, String message, Object... vars) {
        if (INFO >= LOGLEVEL) {
            Log.i(tag, String.format(message,vars));
            writeLogToFile(tag, message, String.format(message,vars));
        }
    }

    /**
     * Send a {@link #WARN} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param vars    Arguments referenced by the format specifiers in the format
     */
    public static void w(String tag, String message, Object... vars) {
        if (WARN >= LOGLEVEL) {
            Log.w(tag, String.format(message,vars));
            writeLogToFile(tag, message, String.format(message,vars));
        }
    }

    /**
     * Send an {@link #ERROR} log message.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies the
     *                class or activity where the log call occurs.
     * @param message The message you would like logged.
     * @param vars    Arguments referenced by the format specifiers in the format
     */
    public static void e(String tag, String message, Object... vars) {
        if (ERROR >= LOGLEVEL) {
            Log.e(tag, String.format(message,vars));
            writeLogToFile(tag, message, String.format(message,vars));
        }
    }

    /**
     * A null throwable becomes an empty string, so file entries always have three fields.
     */
    private static void writeLogToFile(String tag, String message, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        format(sb, throwable);
        writeLogToFile(tag, message, sb.toString());
    }

    private static synchronized void writeLogToFile(String tag, String message, String throwStr) {
    }

    public static synchronized void writeLogtoJSFile(String tag, String message) {
    }

    private static synchronized void writeLog(File outfile, String tag, String message, String throwStr) {
        // Disk logging is off unless AliWvConstant.allowLogToDisk is set. The check comes first to
        // avoid building the line.
        if (!AliWvConstant.allowLogToDisk) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(tag)
                .append(BLANK)
                .append(message)
                .append(BLANK)
                .append(throwStr);
        // The key is tag, message and throwable text without the timestamp. A line identical to
        // the previous one is therefore skipped even if time has passed.
        if (cache.containsKey(sb.toString())) {
            return;
        }
        String log = logSdf.format(new Date()) + BLANK +
                sb.toString();
        FileWriter fw;
        try {
            // Opens in append mode. Any failure, including an unwritable file, drops the entry
            // silently and leaves the cache untouched.
            fw = new FileWriter(outfile, true);
            BufferedWriter bufw = new BufferedWriter(fw);
            bufw.write(log);
            bufw.newLine();
            bufw.close();
            fw.close();

            // The cache is updated only after a successful write, so a failed line can be retried.
            cache.clear();
            cache.put(sb.toString(), "");
        } catch (Exception e) {
        }
    }

    private static void format(StringBuilder out, Throwable e) {
        if (e == null) {
            out.append("");
            return;
        }

        // Mirrors the usual stack trace layout: message, "at" frames, then "Caused by:" chains
        // walked recursively.
        out.append('\n');
        format(out, e.toString());
        StackTraceElement[] trace = e.getStackTrace();

        for (int i = 0; trace != null && i < trace.length; ++i) {
            out.append("\n\tat ");
            format(out, trace[i].toString());
        }

        Throwable cause = e.getCause();
        // Stops on a throwable that is its own cause. Longer cause cycles are not detected.
        if (cause != null && cause != e) {
            out.append("\nCaused by: ");
            format(out, cause);
        }
    }

    /**
     * Fills "{}" placeholders in order and appends surplus args after a space. Example: "a {} b"
     * with args 1 and 2 gives "a 1 b 2". A null message becomes "null".
     */
    private static void format(StringBuilder out, String message, Object... args) {
        String text = String.valueOf(message);
        int start = 0;
        Object[] values = args;
        int count = args.length;

        for (int index = 0; index < count; ++index) {
            Object arg = values[index];
            int placeholder = text.indexOf("{}", start);
            if (placeholder < 0) {
                escape(out, text.substring(start));
                out.append(" ");
                out.append(arg);
                start = text.length();
            } else {
                escape(out, text.substring(start, placeholder));
                out.append(String.valueOf(arg));
                start = placeholder + 2;
            }
        }

        escape(out, text.substring(start));
    }

    private static void escape(StringBuilder out, String s) {
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (Character.isISOControl(c)) {
                // Newline becomes '|', carriage return becomes '<', and any other control
                // character becomes '?'. This keeps each entry on a single line.
                if (c == 10) {
                    out.append('|');
                } else if (c == 13) {
                    out.append('<');
                } else {
                    out.append('?');
                }
            } else {
                out.append(c);
            }
        }

    }


    /**
     * Always logs to logcat regardless of LOGLEVEL, then appends to a file in the external storage
     * root. IO errors are printed and swallowed.
     */
    public static void writetraceLogtoFile(String log) {
        Log.i("jsbridge", log);
        File file = new File(Environment.getExternalStorageDirectory(), "jsbridge_tracelog.txt");
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(file, true));
            bw.write(log + "\n");
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

}
