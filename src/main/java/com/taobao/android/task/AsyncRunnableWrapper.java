/*
 * Wraps a task so that its run time is measured on the uptime clock, and reports the wrapper and
 * the duration to an optional listener when a run lasts longer than 3000 ms. The constructor
 * records the creation time and the task's class name. It also reflectively reads a this$0 field
 * to get the class name of an enclosing instance. These values feed runnableInfo and toString,
 * which also show how long the task waited before it started.
 */
package com.taobao.android.task;

import android.os.SystemClock;

public class AsyncRunnableWrapper implements Runnable {
    private static final String TAG = "C.Statistics";

    /**
     * Threshold in milliseconds for run(): a run of 3001 ms calls timeoutAction, and a run of
     * exactly 3000 ms does not.
     */
    private static final long ONE_SEC = 3000;

    private final String mRunnableName;

    private final Runnable mRunnable;

    /**
     * Stays empty when the task has no readable this$0 field, because the reflective lookup's
     * failure is swallowed.
     */
    private String mHostName = "";

    private final long mCreatedTime;

    protected AsyncRunnableWrapper(Runnable task,
                                   RunnableTimeoutListener listener) {
        if (task == null) {
            throw new IllegalArgumentException();
        }
        this.mCreatedTime = SystemClock.uptimeMillis();
        this.mRunnable = task;
        this.mListener = listener;
        this.mRunnableName = task.getClass().getName();
        // Catching Throwable keeps construction from failing for tasks that have no enclosing
        // instance.
        try {
            // 内部类的外部宿主类名
            mHostName = ObjectInvoker.wrap(mRunnable).get("this$0").toObject().getClass().getName();
        } catch (Throwable ignored) {
        }
    }

    private final RunnableTimeoutListener mListener;

    /**
     * -1 marks "not yet started"; run() overwrites it.
     */
    private long mExecuteStartTime = -1;

    /**
     * Stays -1 until the task returns normally, and isCompleted depends on that.
     */
    private long mExecuteEndTime = -1;

    @Override
    public void run() {
        mExecuteStartTime = SystemClock.uptimeMillis();
        // If the task throws, the end time stays -1 and the timeout check is skipped, so the
        // wrapper keeps reporting itself as incomplete.
        mRunnable.run();
        mExecuteEndTime = SystemClock.uptimeMillis();

        long duration = mExecuteEndTime - mExecuteStartTime;
        if (duration > ONE_SEC) {
            timeoutAction(duration);
        }
    }

    public Runnable runnable() {
        return mRunnable;
    }

    public String runnableInfo() {
        return mRunnableName + "_" + mHostName;
    }

    public void timeoutAction(long duration) {
        if (mListener != null) {
            mListener.onTimeout(this, duration);
        }
    }

    public boolean isCompleted() {
        return mExecuteEndTime != -1;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    public long getEndTime() {
        return mExecuteEndTime;
    }

    @Override
    public String toString() {
        // For a task still running, the duration is measured up to the current uptime instead of
        // the end time.
        boolean completed = isCompleted();
        return "{" +
                "runnable=" + mRunnableName +
                ", host=" + mHostName +
                ", createdTime=" + mCreatedTime +
                ", isCompleted=" + (completed) +
                ", costDuration|runDuration=" + (completed ? mExecuteEndTime - mExecuteStartTime : SystemClock.uptimeMillis() - mExecuteStartTime) +
                ", waitDuration=" + (mExecuteStartTime - mCreatedTime) +
                '}';
    }

}
