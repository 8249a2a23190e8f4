/*
 * Runs each job in the inherited job list on the supplied WorkThread. doExecute blocks its caller
 * until every job is done or 50 seconds pass, then marks itself finished and wakes any thread
 * waiting in await(). mIsFinished is both the completion flag and the monitor the two methods
 * share. Because the flag is checked and set under that same lock, a waiter cannot miss the
 * wake-up.
 */
package com.alibaba.wireless.lst.initengine.jobexecutor;

import android.app.Application;
import android.util.Log;
import android.util.TimingLogger;

import com.alibaba.wireless.lst.initengine.UT;
import com.alibaba.wireless.lst.initengine.job.JobWrapper;
import com.alibaba.wireless.lst.initengine.thread.WorkThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 在工作线程中执行所有job，等待全部完成（最多50s）后唤醒await()的调用方
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class NormalJobExecutor extends AbsJobExecutor {
    private static final String TAG = NormalJobExecutor.class.getSimpleName();
    private WorkThread mWorkThread;
    // Set once, under its own monitor, after doExecute ends, and never reset, so any later await()
    // returns at once.
    private AtomicBoolean mIsFinished = new AtomicBoolean(false);

    public NormalJobExecutor(Application application, WorkThread workThread, TimingLogger timingLogger) {
        super(application, timingLogger);
        mWorkThread = workThread;
    }

    // Returns either when notified or after 5 seconds, without telling the caller which of the two
    // happened.
    public void await() {
        synchronized (mIsFinished) {
            if (mIsFinished.get()) {
                return;
            }
            try {
                Log.d(TAG, "waiting");
                mIsFinished.wait(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                UT.loge("NormalJobExecutor wait exception: %s", Log.getStackTraceString(e));
            }
        }
    }

    @Override
    protected void doExecute() {
        int num = mListJobs.size();
        // The latch starts at the list size: for example, 3 jobs with one null entry give a count
        // of 3. The null is counted down here, and the other two go to the work thread together
        // with the latch.
        CountDownLatch countDownLatch = new CountDownLatch(num);
        for (int i = 0; i < num; i++) {
            JobWrapper job = mListJobs.get(i);
            if (job != null) {
                mWorkThread.execute(countDownLatch, job);
            } else {
                countDownLatch.countDown();
            }
        }

        try {
            // 最多等待50s
            boolean timeout = !countDownLatch.await(50, TimeUnit.SECONDS);
            if (timeout) {
                UT.logd("NormalJobExecutor await timeout");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            UT.loge("NormalJobExecutor doExecute exception: %s", Log.getStackTraceString(e));
        }

        synchronized (mIsFinished) {
            Log.d(TAG, "doExecute done");
            mIsFinished.set(true);
            mIsFinished.notifyAll();
        }
    }
}
