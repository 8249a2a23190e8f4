/*
 * Runs registered tasks on a repeating schedule driven by an AlarmManager broadcast that this same
 * object receives. The singleton registers itself as a receiver and builds one PendingIntent for
 * its private action. startNow runs due tasks at once and arms the first alarm; each later
 * broadcast runs due tasks and arms the next one-shot alarm one interval ahead through start. Each
 * tick subtracts the loop interval from every task's remaining time and hands tasks that reach
 * zero to a background thread. stop and cancel only set a flag, so the receiver unregisters on the
 * next broadcast, and resume registers it again and restarts.
 */
package com.alibaba.wireless.core.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.wireless.util.AppUtil;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 定时器任务管理
 */
public class TimeLooper extends BroadcastReceiver {
    /**
     * Wall-clock time the alarm was last armed, or -1 until then; setInterval uses it to tell
     * whether a loop is running.
     */
    private long lastAlarmStartTime = -1;
    private AlarmManager alarmManager;
    private PendingIntent operationIntent;
    private static final String TIME_LOOP_ACTION_NAME = "time.loop.action.name";
    private static final String TAG = "TimeLooper";
    /**
     * Tick length in milliseconds; each tick takes this much off every task's remaining time.
     */
    private int interval = DEFAULT_INTERVAL;
    /**
     * Checked only in onReceive, so an alarm already armed still fires once and then unregisters
     * the receiver instead of running tasks.
     */
    private boolean isCancel = false;
    private static TimeLooper instance;
    private Context context;
    /**
     * Keyed by task name, so registering the same name again replaces the earlier task and its
     * countdown.
     */
    private Map<String, TimerTask> tasks;
    private boolean receiverRegistered;

    /**
     * Ten seconds.
     */
    private final static int DEFAULT_INTERVAL = 1000 * 10;

    private TimeLooper(Context context) {
        this.context = context;
        tasks = new ConcurrentHashMap<String, TimerTask>();
        registerLoopActionReceiver(context, TIME_LOOP_ACTION_NAME);
    }

    /**
     * Lazily creates the singleton on the application object from AppUtil.
     */
    public static final TimeLooper instance() {
        if (instance == null) {
            instance = new TimeLooper(AppUtil.getApplication());
        }
        return instance;
    }

    /**
     * The PendingIntent is rebuilt with request code 0 and FLAG_UPDATE_CURRENT, so the cancel in
     * setInterval matches the alarm already armed; the flag keeps the receiver from being
     * registered twice.
     */
    private void registerLoopActionReceiver(Context context, String action) {
        alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent supportIntent = new Intent(action);
        // The explicit package limits the alarm broadcast to this app.
        supportIntent.setPackage(AppUtil.getApplication().getPackageName());
        operationIntent = PendingIntent.getBroadcast(context, 0,
                supportIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        IntentFilter supportFilter = new IntentFilter(action);
        if (!receiverRegistered) {
            this.context.registerReceiver(this, supportFilter);
            receiverRegistered = true;
        }
    }

    /**
     * 注册一个Task，任务会在下一次轮训时执行
     */
    public void registerTask(String task, Runnable runnable, int interval) {
        // Passes doNow as true, so the task runs on the first tick.
        registerTask(task, runnable, interval, true);
    }


    /**
     * 注册一个Task
     */
    public void registerTask(String task, Runnable runnable, int interval, boolean doNow) {
        tasks.put(task, new TimerTask(task, runnable, interval, doNow));
    }

    /**
     * 是否已取消
     */
    public boolean isDestory() {
        return isCancel;
    }

    /**
     * 取消任务
     */
    public void cancel() {
        isCancel = true;
    }

    /**
     * The given context is used only when no instance exists yet.
     */
    public static void restart(Context context) {
        if (instance == null) {
            instance = new TimeLooper(context);
        }
        instance.resume();
    }


    public void resume() {
        if (Global.isDebug()) {
            Log.d(TAG, "resume!");
        }
        // resume registers the receiver again if a cancelled loop unregistered it in
        // onReceive.
        isCancel = false;
        registerLoopActionReceiver(this.context, TIME_LOOP_ACTION_NAME);
        this.startNow();
    }

    /**
     * 移除一个Task
     */
    public void removeTask(String task) {
        tasks.remove(task);
    }

    /**
     * 立即执行轮训
     */
    public void startNow() {
        // Due tasks run first, and then the first alarm is armed one full interval after this
        // call.
        runTask();
        if (Global.isDebug()) {
            Log.d(TAG, "startNow!");
        }
        lastAlarmStartTime = System.currentTimeMillis();
        alarmManager.set(AlarmManager.RTC, lastAlarmStartTime + interval, operationIntent);
    }

    public void start() {
        start(interval);
    }

    /**
     * 停止轮训
     */
    public void stop() {
        if (Global.isDebug()) {
            Log.d(TAG, "stop!");
        }
        isCancel = true;
    }


    /**
     * Arms a single one-shot RTC alarm from a background thread. A negative delay falls back to
     * the full interval; setInterval produces one when more time has passed since the last arm
     * than the new interval.
     */
    private void start(final long delay) {
        AliThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                long sendTime = delay;
                if (sendTime < 0) {
                    sendTime = interval;
                }
                lastAlarmStartTime = System.currentTimeMillis();
                alarmManager.set(AlarmManager.RTC, lastAlarmStartTime + sendTime, operationIntent);
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Global.isDebug()) {
            Log.d(TAG, "onRecieve! an interval trigger");
        }
        // A null context would make unregistering impossible, so the broadcast is ignored.
        if (context == null) {
            return;
        }
        // A cancelled loop does not arm another alarm here, which ends the chain of broadcasts.
        if (isCancel) {
            context.unregisterReceiver(this);
            receiverRegistered = false;
            return;
        }
        if (TIME_LOOP_ACTION_NAME.equals(intent.getAction())) {
            // Runs due tasks and re-arms, so each broadcast produces the next one.
            runTask();
            start(interval);
        }
    }

    private void runTask() {
        if (tasks == null) {
            return;
        }
        Collection<TimerTask> taskVals = tasks.values();
        for (final TimerTask timerTask : taskVals) {
            // Example with a 10000 ms interval: a task of 30000 ms registered with doNow false
            // starts at 40000 and reaches 0 on the fourth tick; it then resets to 30000 and runs
            // every third tick. With doNow it starts at -1 and runs on the first tick.
            timerTask.remainTime -= interval;
            if (timerTask.remainTime <= 0) {
                AliThreadPool.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (Global.isDebug()) {
                            Log.d(TAG, "runTask run!taskName=" + timerTask.taskName + ",taskInterval=" + timerTask.taskInterval);
                        }
                        // The countdown is reset on the background thread before the task runs, so
                        // it is already reset if the task throws.
                        timerTask.remainTime = timerTask.taskInterval;
                        timerTask.task.run();
                    }
                });
            }
        }
    }


    private class TimerTask {
        private String taskName;
        private Runnable task;
        private long remainTime;
        private int taskInterval;

        private TimerTask(String taskName, Runnable task, int taskInterval, boolean doNow) {
            this.taskName = taskName;
            this.task = task;
            this.taskInterval = taskInterval;
            if (doNow) {
                remainTime = -1;
            } else {
                // The extra interval delays the first run until about taskInterval after the first
                // tick.
                remainTime = taskInterval + interval;
            }
        }
    }

    public void setInterval(int interval) {
        this.interval = interval;
        // Only reschedules once a loop has been armed; before that, the new interval just applies
        // to later ticks.
        if (lastAlarmStartTime != -1) {
            // Example: changing to 5000 ms 2000 ms after the last arm gives a delay of 3000, so
            // the next tick stays 5000 ms after the previous one. After 7000 ms, the delay is
            // -2000 and start uses the full 5000.
            long delay = interval - (System.currentTimeMillis() - lastAlarmStartTime);
            if (alarmManager != null && operationIntent != null) {
                alarmManager.cancel(operationIntent);
            }
            start(delay);
        }
    }

    public int getInterval() {
        return this.interval;
    }

}
