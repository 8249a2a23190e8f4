/*
 * Writes image picker messages to the Android log at info level under one fixed tag, through a
 * shared static instance.
 */
package io.flutter.plugins.imagepicker;

import android.util.Log;

public class Logger {
    public static           Logger logger = new Logger();

    /**
     *
     * @param tag 此处为具体类名
     * @param info 指定打印的内容
     */
    public void log(String tag, String info) {
        Log.i("'imagePicker'", info);
    }

    //---------------------- 默认TAG，方便快速使用 -----------------------

    public void log(String info) {

        Log.i("'imagePicker'", info);
    }
}
