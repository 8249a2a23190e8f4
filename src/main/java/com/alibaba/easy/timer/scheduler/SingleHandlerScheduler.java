/*
 * Schedules each task as a delayed message on a main-looper handler and runs the task's callback
 * when the message arrives, so callbacks execute on the main thread. Every task uses the same
 * message code, which lets cancelAll drop every pending task at once but gives no way to cancel a
 * single one.
 */
package com.alibaba.easy.timer.scheduler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.easy.timer.TimerManager;
import com.alibaba.easy.timer.TimerTask;

public class SingleHandlerScheduler implements Handler.Callback, TaskScheduler {

    private final static int DEFAULT_WHAT = 1000;

    private Handler handler = new Handler(Looper.getMainLooper(), this);

    @Override
    public void start(TimerTask task) {
        Message m = new Message();
        m.what = DEFAULT_WHAT;
        m.obj = task;
        // The delay counts from now; the task object rides in the message and is read back in
        // handleMessage.
        handler.sendMessageDelayed(m, task.getDelayMillis());
    }

    @Override
    public void cancelAll() {
        if (TimerManager.logEnable()) {
            TimerManager.log("SingleHandlerScheduler.cancelAll method was executed");
        }
        handler.removeMessages(DEFAULT_WHAT);
    }

    @Override
    public boolean handleMessage(Message msg) {
        TimerTask task = (TimerTask) msg.obj;
        if (task == null) {
            return true;
        }
        if (msg.what == DEFAULT_WHAT) {
            if (TimerManager.logEnable()) {
                TimerManager.log("the timer task id = "
                                + task.getId()
                                + " was trigger by handler" + hashCode()
                );
            }
            if (task.getTaskRunnable() != null) {
                task.getTaskRunnable().run(task.getExtras());
            }
        }
        return true;
    }
}
