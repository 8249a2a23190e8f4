/*
 * Routes timer tasks from callers to a scheduler through one shared instance, and keeps a
 * process-wide logging switch and a replaceable logger. execute records the scheduler it last
 * used, so cancelAllTask acts only on that scheduler, and tasks started on an earlier scheduler
 * stay pending.
 */
package com.alibaba.easy.timer;

import android.util.Log;

import com.alibaba.easy.timer.scheduler.SingleHandlerScheduler;
import com.alibaba.easy.timer.scheduler.TaskScheduler;

public class TimerManager {

    /**
     * One static scheduler shared by every call to execute(TimerTask), so all default tasks sit in
     * the same queue.
     */
    private final static TaskScheduler DEFAULT_SCHEDULER = new SingleHandlerScheduler();

    private final static Logger DEFAULT_LOGGER = new Logger() {
        @Override
        public void log(String message) {
            Log.d("EasyTimer", message);
        }
    };

    private static boolean sLogEnable = false;

    private Logger logger = DEFAULT_LOGGER;

    private TaskScheduler scheduler;

    private static class SingletonHolder {
        private static TimerManager sInstance = new TimerManager();
    }

    private TimerManager() {
    }

    public static TimerManager getInstance() {
        return SingletonHolder.sInstance;
    }


    public static void setLogEnable(boolean pLogEnable) {
        sLogEnable = pLogEnable;
    }

    public static void setLogger(Logger logger) {
        // A null logger restores the default Logcat logger, so log() never calls through a null
        // field.
        TimerManager
                .getInstance()
                .logger = logger == null ? DEFAULT_LOGGER : logger;
    }

    public static boolean logEnable() {
        return sLogEnable;
    }

    /**
     * Does not check the log switch; callers test logEnable() first.
     */
    public static void log(String message) {
        TimerManager.getInstance().logger.log(message);
    }

    public void execute(TimerTask task) {
        execute(task, DEFAULT_SCHEDULER);
    }

    public void execute(TimerTask task, TaskScheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("Task Scheduler can not be null !");
        }
        // Replaced on every call, after the null check, so a rejected call keeps the previous
        // scheduler.
        this.scheduler = scheduler;
        if (sLogEnable) {
            log("the task started with id = "
                            + task.getId()
                            + " and delayMillis = "
                            + task.getDelayMillis()
            );
        }
        scheduler.start(task);
    }


    public void cancelAllTask() {
        if (scheduler != null) {
            scheduler.cancelAll();
        }
    }

    public interface Logger {
        void log(String message);
    }
}
