/*
 * Holds a task's id, delay, extras and callback, and hands itself to the shared TimerManager for
 * scheduling with the default scheduler. The Builder checks these fields before returning a task;
 * the plain setters do not, so a task filled in through setters may carry an empty id or no
 * callback.
 */
package com.alibaba.easy.timer;

import android.os.Bundle;
import android.text.TextUtils;

public class TimerTask {

    private String id;

    private long delayMillis;

    private Bundle extras;

    private TaskRunnable runnable;

    public String getId() {
        return id;
    }

    public void setId(String pId) {
        id = pId;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle pExtras) {
        extras = pExtras;
    }

    public TaskRunnable getTaskRunnable() {
        return runnable;
    }

    public void setTaskRunnable(TaskRunnable pRunnable) {
        runnable = pRunnable;
    }

    public void execute() {
        TimerManager
                .getInstance()
                .execute(this);
    }


    public static class Builder {

        /**
         * build returns this same instance, so setter calls on the Builder after build still
         * change the task already returned.
         */
        private TimerTask t = new TimerTask();

        public Builder(String id) {
            t.id = id;
        }

        public Builder setDelayMillis(long delayMillis) {
            t.delayMillis = delayMillis;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            t.extras = extras;
            return this;
        }

        public Builder setTaskRunnable(TaskRunnable runnable) {
            t.runnable = runnable;
            return this;
        }

        public TimerTask build() {
            // Both a null id and an empty string fail here.
            if (TextUtils.isEmpty(t.id)) {
                throw new NullPointerException("The time task id should not be null!");
            }
            // Negative delays are clamped, so a delay of -500 is stored as 0.
            if (t.delayMillis < 0) {
                t.delayMillis = 0;
            }
            if (t.runnable == null) {
                throw new RuntimeException("You should implements TaskRunnable for handle things yourSelf ");
            }
            return t;
        }
    }

    public interface TaskRunnable {
        void run(Bundle extras);
    }
}
