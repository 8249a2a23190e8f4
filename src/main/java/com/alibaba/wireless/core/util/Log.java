/*
 * Thin wrappers over android.util.Log. Every overload taking a message drops a null message; i, d
 * and v log only when Global.isDebug() is true, while e and w with a String tag log in every
 * build. All overloads keyed by a Class need debug and use the class's simple name as tag.
 */
package com.alibaba.wireless.core.util;

public class Log {

    public static void i(String tag, String msg) {
        if (Global.isDebug() && msg != null) {
            android.util.Log.i(tag, msg);
        }
    }

    /**
     * Not gated by debug, so errors still reach logcat in release builds; only a null msg is
     * suppressed.
     */
    public static void e(String tag, String msg) {
        if(msg != null){
            android.util.Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if(msg != null){
            android.util.Log.e(tag, msg, e);
        }
    }

    public static void d(String tag, String msg) {
        if (Global.isDebug() && msg != null) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if(msg != null){
            android.util.Log.w(tag, msg);
        }
    }

    /**
     * The only overload with no checks; the throwable is passed through as is.
     */
    public static void w(String tag, Throwable e) {
        android.util.Log.w(tag, e);
    }

    public static void w(String tag, String msg, Throwable e) {
        if(msg!=null){
            android.util.Log.w(tag, msg, e);
        }
    }

    public static void v(String tag, String msg) {
        if (Global.isDebug() && msg != null) {
            android.util.Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable e) {
        if (Global.isDebug() && msg != null) {
            android.util.Log.v(tag, msg, e);
        }
    }


    /**
     * The tag is cls.getSimpleName(), e.g. ServiceGroup for
     * com.alibaba.wireless.core.ServiceGroup.
     */
    public static void i(Class<?> cls, String msg) {
        if (Global.isDebug() && msg != null) {
            android.util.Log.i(cls.getSimpleName(), msg);
        }
    }

    /**
     * Unlike e(String, String), this error form is silent when debug is off.
     */
    public static void e(Class<?> cls, String msg) {
        if (Global.isDebug() && msg != null) {
            android.util.Log.e(cls.getSimpleName(), msg);
        }
    }

    public static void e(Class<?> cls, String msg, Throwable e) {
        if (Global.isDebug() && msg != null) {
            android.util.Log.e(cls.getSimpleName(), msg, e);
        }
    }

    public static void d(Class<?> cls, String msg) {
        if (Global.isDebug() && msg != null) {
            android.util.Log.d(cls.getSimpleName(), msg);
        }
    }

    public static void w(Class<?> cls, String msg) {
        if (Global.isDebug() && msg != null) {
            android.util.Log.w(cls.getSimpleName(), msg);
        }
    }

    public static void w(Class<?> cls, String msg, Throwable e) {
        if (Global.isDebug() && msg != null) {
            android.util.Log.w(cls.getSimpleName(), msg, e);
        }
    }

    public static void v(Class<?> cls, String msg) {
        if (Global.isDebug() && msg != null) {
            android.util.Log.v(cls.getSimpleName(), msg);
        }
    }

    public static void v(Class<?> cls, String msg, Throwable e) {
        if (Global.isDebug() && msg != null) {
            android.util.Log.v(cls.getSimpleName(), msg, e);
        }
    }

    /**
     * Delegates to the platform call that renders the full stack trace as text.
     */
    public static String getStackTraceString(Exception e){
        return android.util.Log.getStackTraceString(e);
    }

    /**
     * Same debug and null-message gate as the other info and debug forms.
     */
    public static void i(String tag, String msg, Throwable e) {
        if (Global.isDebug() && msg != null) {
            android.util.Log.i(tag, msg, e);
        }
    }

    public static void d(String tag, String msg, Throwable e) {
        if (Global.isDebug() && msg != null) {
            android.util.Log.d(tag, msg, e);
        }
    }

}
