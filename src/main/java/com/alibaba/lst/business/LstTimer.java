/*
 * Schedules one-shot timed events read from an OrangeConfig group and publishes each one as a
 * TimerEvent on EasyRxBus when its time arrives. startByOrangeConfig() parses the JSON config into
 * TaskConfigInfo items, schedules a TimerManager task for every item whose time is not yet past,
 * and records those items in a static cache. A shared runnable publishes the event and drops the
 * item from that cache. start() first publishes cached items whose time has passed, then
 * reschedules. init() registers a listener that reschedules whenever the config changes.
 */
package com.alibaba.lst.business;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.easy.timer.TimerManager;
import com.alibaba.easy.timer.TimerTask;
import com.alibaba.lst.business.timestamp.TimeStampManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class LstTimer {
    private static final String TAG = "EasyTimer";
    private static final String GROUP_NAME = "Group_Name";
    private static final String GROUP_KEY = "timed_task";
    private static final String[] GROUP_NAMES = new String[]{GROUP_NAME};
    /**
     * Items scheduled by the latest startByOrangeConfig() that have not yet fired;
     * handleLastExpireTask() reads this list and the runnable removes items from it.
     */
    private static List<TaskConfigInfo> sLastCacheTaskList = new ArrayList<>();

    public static class TaskConfigInfo{
        public String eventId;
        public String eventTime;
    }

    public static class TimerEvent {
        public TaskConfigInfo taskConfigInfo;

        public TimerEvent(final TaskConfigInfo taskConfigInfo) {
            this.taskConfigInfo = taskConfigInfo;
        }
    }

    public static class SingletonRunnable {
        /**
         * One runnable is shared by every scheduled task. It rebuilds the item from the task's
         * extras Bundle, so the event carries the eventId and eventTime strings stored there.
         */
        private static TimerTask.TaskRunnable sInstance = new TimerTask.TaskRunnable() {
            @Override
            public void run(Bundle extras) {
                try{
                    TaskConfigInfo taskConfigInfo = new TaskConfigInfo();
                    taskConfigInfo.eventId = extras.getString("eventId");
                    taskConfigInfo.eventTime = extras.getString("eventTime");
                    sendTimerEvent(taskConfigInfo);
                    // Removing the item after publishing keeps a fired item from being published
                    // again by handleLastExpireTask() on the next start().
                    removeFromLastCache(taskConfigInfo);
                }catch (Exception ex) {
                    ex.printStackTrace();
                    LstTracker
                            .newCustomEvent("timer")
                            .control("TaskRunnable.run occur exception = " + ex.toString())
                            .send();
                }
            }
        };

        private static void removeFromLastCache(TaskConfigInfo taskConfigInfo) {

            // Iterator removal lets items be dropped while the list is walked; null entries are
            // skipped.
            Iterator<TaskConfigInfo> iterator = sLastCacheTaskList.iterator();
            while (iterator.hasNext()) {
                TaskConfigInfo item  = iterator.next();
                if (item != null) {
                    // Matches on eventTime and eventId, so other cached tasks with the same time
                    // stay cached.
                    if (item.eventTime.equals(taskConfigInfo.eventTime)
                            && TextUtils.equals(item.eventId, taskConfigInfo.eventId)) {
                        iterator.remove();
                    }
                }
            }
        }

        public static TimerTask.TaskRunnable provide() {
            return sInstance;
        }
    }

    /**
     * On each config update all tasks are cancelled and rescheduled from the new data; expired
     * cached items are not published on this path.
     */
    public static void config() {

        OrangeConfig.getInstance().
                registerListener(GROUP_NAMES, new OConfigListener() {
                    @Override
                    public void onConfigUpdate(String namespace, Map<String, String> configs) {
                        Log.d(TAG, "----------start by config update----------");
                        cancel();
                        startByOrangeConfig();
                    }
                }, true);
    }

    public static void init() {
        TimerManager.setLogEnable(false);
        config();
    }

    /**
     * Order matters: handleLastExpireTask() must read the cache before startByOrangeConfig()
     * clears it.
     */
    public static void start() {
        cancel();
        handleLastExpireTask();
        startByOrangeConfig();
    }

    private  static  void handleLastExpireTask() {
        try {
            TimeStampManager timeStampManager = TimeStampManager.instance(AppUtil.getApplication());
            long timestamp = timeStampManager.getCurrentTimeStamp();
            List<TaskConfigInfo> lastCacheTaskList = sLastCacheTaskList;
            for (int i = 0; i < lastCacheTaskList.size(); i  ++) {
                TaskConfigInfo item = lastCacheTaskList.get(i);
                long eventDataTime = getEventDateTime(item.eventTime);
                // A negative difference means the event time has already passed. For an event at T
                // with the current timestamp at T+5000 ms, the difference is -5000, so the event
                // is published at once.
                if (eventDataTime - timestamp < 0) {
                    Log.d(TAG,
                            lastCacheTaskList.size()
                                    + " expire task was execute with item id = " + item.eventId
                                    + ", item time = " +item.eventTime);
                    sendTimerEvent(item);
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
            LstTracker
                    .newCustomEvent("timer")
                    .control("handleLastExpireTask occur exception = " + ex.toString())
                    .send();
        }
    }

    private static void sendTimerEvent(TaskConfigInfo taskConfigInfo) {
        EasyRxBus.getDefault().publish(TimerEvent.class, new TimerEvent(taskConfigInfo));
    }

    private synchronized static void startByOrangeConfig() {

        // The cache is cleared even when the config is empty, so only tasks scheduled in this pass
        // remain in it.
        sLastCacheTaskList.clear();
        String data = OrangeConfig.getInstance().getConfig(GROUP_NAME, GROUP_KEY, "");
        if (TextUtils.isEmpty(data)) {
            // do nothing here
        } else {
            try {
                List<TaskConfigInfo> taskConfigInfos = getConfigInfoList(data);
                if (!taskConfigInfos.isEmpty()) {
                    TimeStampManager timeStampManager = TimeStampManager.instance(AppUtil.getApplication());
                    long timestamp = timeStampManager.getCurrentTimeStamp();
                    for (int i = 0; i < taskConfigInfos.size(); i++) {
                        TaskConfigInfo item = taskConfigInfos.get(i);
                        Bundle bundle = new Bundle();
                        bundle.putString("eventId", item.eventId);
                        bundle.putString("eventTime", item.eventTime);

                        // Example: an event time 90,000 ms after the current timestamp gives diff
                        // 90000, which schedules a task delayed 90 s. An event at exactly the
                        // current time (diff 0) still runs, and past events are skipped.
                        long eventDateTime = getEventDateTime(item.eventTime);
                        long diff = eventDateTime - timestamp;
                        if (diff >= 0) {
                            TimerTask task = new TimerTask.Builder(item.eventId)
                                    .setDelayMillis(diff)
                                    .setExtras(bundle)
                                    .setTaskRunnable(SingletonRunnable.provide())
                                    .build();
                            task.execute();
                            sLastCacheTaskList.add(item);
                        }
                    }
                }
            }catch (Exception ex) {
                // An exception, such as an unparseable eventTime, ends the loop, so later items in
                // the array are not scheduled.
                ex.printStackTrace();
                LstTracker
                        .newCustomEvent("timer")
                        .control("startByOrangeConfig occur exception = " + ex.toString())
                        .send();
            }
        }
    }


    /**
     * Parses times as yyyy-MM-dd HH:mm:ss in the device's default time zone and returns epoch
     * milliseconds; a string that does not match throws ParseException.
     */
    private static long getEventDateTime(String eventTime) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date result = sdf.parse(eventTime);
        return result.getTime();
    }

    public static void cancel() {
        TimerManager.getInstance().cancelAllTask();
    }

    /**
     * Expects a JSON array of objects with eventId and eventTime. optString yields an empty string
     * for a missing key, and an empty eventTime later fails to parse.
     */
    private static List<TaskConfigInfo> getConfigInfoList(String data) throws Exception{
        List<TaskConfigInfo> taskConfigInfoList = new ArrayList<TaskConfigInfo>();
        JSONArray infoArray = new JSONArray(data);
        for (int i = 0; i < infoArray.length(); i ++){
            TaskConfigInfo item = new TaskConfigInfo();
            item.eventId = infoArray.optJSONObject(i).optString("eventId");
            item.eventTime = infoArray.optJSONObject(i).optString("eventTime");
            taskConfigInfoList.add(item);
        }
        return taskConfigInfoList;
    }
}
