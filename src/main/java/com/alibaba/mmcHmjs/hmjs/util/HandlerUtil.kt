/*
 * Schedules work on the main thread through one shared Handler, either at once or after a delay in
 * milliseconds.
 */
package com.alibaba.mmcHmjs.hmjs.util

import android.os.Handler
import android.os.Looper

private val mainHandler = Handler(Looper.getMainLooper())

internal fun runUiDelayed(task: Runnable, delay: Long) {
    mainHandler.postDelayed(task, delay)
}

/**
 * Wraps the lambda in a new Runnable, so removeUiTask cannot cancel it.
 */
internal fun runUiDelayed(delay: Long, task: () -> Unit) {
    mainHandler.postDelayed({ task() }, delay)
}

internal fun runUiTask(task: Runnable) {
    mainHandler.post(task)
}

internal fun removeUiTask(task: Runnable) {
    mainHandler.removeCallbacks(task)
}
