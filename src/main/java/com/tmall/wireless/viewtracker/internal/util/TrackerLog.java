/*
 * Logs under the "ViewTracker" tag. Debug and verbose output appears only while
 * GlobalsContext.logOpen is set, and errors are always logged. Toasts use
 * GlobalsContext.mApplication. The debug helpers build a start time, a time difference or a
 * comparison string and send it through v(), so they stay silent when logging is off.
 */
package com.tmall.wireless.viewtracker.internal.util;

import android.util.Log;
import android.widget.Toast;

import com.tmall.wireless.viewtracker.internal.globals.GlobalsContext;

public class TrackerLog {

    public static void d(String message) {
        if (GlobalsContext.logOpen) {
            Log.d("ViewTracker", message);
        }
    }

    public static void v(String message) {
        if (GlobalsContext.logOpen) {
            Log.v("ViewTracker", message);
        }
    }

    public static void e(String message) {
        Log.e("ViewTracker", message);
    }

    /**
     * GlobalsContext.mApplication must be set first; Toast also needs a thread with a Looper,
     * normally the main thread.
     */
    public static void toastShort(String message) {
        Toast.makeText(GlobalsContext.mApplication, message, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(String message) {
        Toast.makeText(GlobalsContext.mApplication, message, Toast.LENGTH_LONG).show();
    }

    /*********************
     * for DEBUG
     *********************/
    public static void printStartTime(String pre, Long time) {
        v(pre + DateUtil.timeStampToDate(time, null));
    }

    public static void printTimeDiff(String pre, Long startTime, Long endTime) {
        // Both Longs are unboxed for the subtraction, so a null argument throws
        // NullPointerException.
        v(pre + (endTime - startTime));
    }

    public static void printComparedLog(String condition, int ret, String target) {
        // Any ret other than -1, including 0, prints "more than"; for example ("a", 0, "b") gives
        // "a more thanb".
        v(condition + ((ret == -1) ? " less than" : " more than") + target);
    }

    public static void onAttachTrackerFrameLayoutError(Exception e) {}
}
