/*
 * Pairs a dedicated worker HandlerThread with a main-thread Handler, posting RunnableEx jobs
 * tagged with a caller name to either one. Static methods post to one main Handler shared by the
 * whole process. CallbackTask chains the two: onBackground runs on the worker and its result is
 * handed to onSucc on the main thread through this instance. Each instance starts its thread in
 * the constructor and keeps it until clearAndDestroy or destroyAfterFinish stops it.
 */
package com.taobao.android.lstpltscansdk;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadDispatcher {

    private static final String LOG_TAG = "ThreadDispatcher";

    private final Handler mWorkHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final HandlerThread mWorkThread;

    public ThreadDispatcher(String threadName) {
        mWorkThread = new HandlerThread(threadName);
        mWorkThread.start();
        // getLooper waits until the started thread has prepared its Looper, so the handler is
        // usable as soon as the constructor returns.
        mWorkHandler = new Handler(mWorkThread.getLooper());
    }

    public void runInMain(String tag, RunnableEx r) {
        r.setTag(tag);
        mMainHandler.post(r);
    }

    public void runInMainDelayed(String tag, RunnableEx r, long delayMillis) {
        r.setTag(tag);
        mMainHandler.postDelayed(r, delayMillis);
    }

    public void runInWork(String tag, RunnableEx r) {
        r.setTag(tag);
        mWorkHandler.post(r);
    }

    /**
     * Drops everything still queued on this instance's own handlers first; posts made through the
     * static sMainHandler are not affected.
     */
    public void clearAndDestroy(RunnableEx r) {
        clearMain();
        clearWork();
        stopInternal(r);
    }

    public void destroyAfterFinish(RunnableEx r) {
        stopInternal(r);
    }

    /**
     * r is posted before quitting, so on newer systems quitSafely still runs it along with other
     * already-due work. On older systems the quit is queued after r, so r and everything before it
     * run first.
     */
    private void stopInternal(RunnableEx r) {
        if (r != null) {
            r.setTag("clearAndDestroy");
            mWorkHandler.post(r);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWorkThread.quitSafely();
        } else {
            mWorkHandler.post(new RunnableEx() {
                @Override
                public void runSafe() {
                    mWorkThread.quit();
                }
            });
        }
    }

    public void clearWork() {
        mWorkHandler.removeCallbacksAndMessages(null);
    }

    public void clearMain() {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Removing earlier posts of the same r instance first means at most one copy is queued, so
     * repeated calls collapse into a single run.
     */
    public static void runInUiThreadSingle(String tag, RunnableEx r) {
        r.setTag(tag);
        sMainHandler.removeCallbacks(r);
        sMainHandler.post(r);
    }

    public static void runInUiThreadSingleDelayed(String tag, RunnableEx r, long delayMillis) {
        r.setTag(tag);
        sMainHandler.removeCallbacks(r);
        sMainHandler.postDelayed(r, delayMillis);
    }

    public static void runInUiThread(String tag, RunnableEx r) {
        r.setTag(tag);
        sMainHandler.post(r);
    }

    public static void removeInUiThread(RunnableEx r) {
        sMainHandler.removeCallbacks(r);
    }

    public static void runInUiThreadDelayed(String tag, RunnableEx r, long delayMillis) {
        r.setTag(tag);
        sMainHandler.postDelayed(r, delayMillis);
    }

    /**
     * The dispatcher must be set before posting; a CallbackTask run any other way has a null
     * mDispatcher and fails when it tries to hand its result to the main thread.
     */
    public void callbackRun(String tag, CallbackTask<?> task) {
        task.setDispatcher(this);
        task.setTag(tag);
        mWorkHandler.post(task);
    }

    public static abstract class CallbackTask<OUTPUT> extends RunnableEx {
        private ThreadDispatcher mDispatcher;

        private void setDispatcher(ThreadDispatcher dispatcher) {
            this.mDispatcher = dispatcher;
        }

        @Override
        public final void runSafe() {
            LogUtil.df(LOG_TAG, "Task run, from[%s]", getTag());
            final OUTPUT output = onBackground();
            // The result goes through this instance's main handler, so clearMain or
            // clearAndDestroy can drop a pending onSucc.
            mDispatcher.runInMain(getTag(), new RunnableEx() {
                @Override
                public void runSafe() {
                    onSucc(output);
                }
            });
        }

        /**
         * Sends the throwable to onFailed on the main thread under the same tag, mirroring the
         * success path.
         */
        @Override
        public void onError(final Throwable e) {
            LogUtil.df(LOG_TAG, "Task error, from[%s]", getTag());
            mDispatcher.runInMain(getTag(), new RunnableEx() {
                @Override
                public void runSafe() {
                    onFailed(e);
                }
            });
        }

        protected abstract OUTPUT onBackground();

        protected abstract void onSucc(OUTPUT output);

        protected abstract void onFailed(Throwable e);
    }
}
