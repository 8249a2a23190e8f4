package com.alibaba.easy.timer.scheduler;

import com.alibaba.easy.timer.TimerTask;

/**
 * Runs timer tasks after their delay; TimerManager hands each task to one.
 */
public interface TaskScheduler {

    void start(TimerTask task);

    void cancelAll();
}
