/*
 * Callback that receives a task and its run duration in milliseconds when that run exceeded a
 * limit.
 */
package com.taobao.android.task;

public interface RunnableTimeoutListener {
    void onTimeout(Runnable runnable, long duration);
}
