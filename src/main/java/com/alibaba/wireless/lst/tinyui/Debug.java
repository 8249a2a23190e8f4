/*
 * Reports a script failure in two steps: it always writes an error log line with the script path,
 * and only when the context's app is debuggable it also posts a long toast of path and message to
 * the main thread. The Evaluator overload first looks up that context and path in the evaluator's
 * extras.
 */
package com.alibaba.wireless.lst.tinyui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.wireless.lst.tinyscript.Evaluator;

/**
 * Script failures: always logged; on a debuggable build also shown as a toast naming the script.
 */
public class Debug {
    private static final String TAG = "TinyUIDebug";
    /** Shows the TinyUI mark on pages of a debuggable build. */
    public static boolean isShowTinyUIMark = false;

    public static boolean isDebugMode(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * A null evaluator, or a context extra that is not a Context, leaves the context null, so only
     * the log line is written.
     */
    public static void showDebugException(Evaluator evaluator, Throwable e) {
        Object context = evaluator == null ? null : evaluator.getExtra(TinyUI.KEY_CONTEXT);
        showDebugException(context instanceof Context ? (Context) context : null,
                           evaluator == null ? null : evaluator.getExtraString(TinyUI.KEY_JS_PATH), e);
    }

    public static void showDebugException(final Context context, final String path, final Throwable e) {
        Log.e(TAG, "script " + path + " failed", e);
        if (!isDebugMode(context)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, path + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
