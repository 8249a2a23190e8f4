/*
 * Schedules timed events from remote config and delivers them when due. init registers a listener
 * on the AlarmTask group; each update cancels every alarm this class scheduled, reads timed_task
 * as a JSON array of fire-event entities and sets one wakeup alarm for each entity whose time is
 * still ahead. Each alarm carries its entity as JSON to AlarmReceiver, which parses it back,
 * publishes an H5AndWeexFireEvent on the in-app bus and posts it to JS as TimedTaskEvent. Parse
 * and scheduling failures are reported as tracker events.
 */
package com.alibaba.wireless.lstretailer.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.events.H5AndWeexFireEvent;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.windvane.forwing.event.EventCenter;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 处理定时任务
 * 配置字段: AlarmTask timed_task
 */
public class ProcessFireEventTask {

    private static final String GROUP_NAME = "AlarmTask";
    private static final String KEY = "timed_task";
    private static final String TAG = "ProcessFireEventTask";
    private static final String PrepareTimer = "prepareTimer";
    private static final String Page = "FireEvent";
    /**
     * Gives each PendingIntent its own request code, so alarms for different entities stay
     * separate even though their intents differ only in extras; it grows for the process lifetime
     * and is never reset.
     */
    private static final AtomicInteger mAtomicInt = new AtomicInteger(0);
    /**
     * The PendingIntents handed to AlarmManager, kept so the next config update can cancel them;
     * iteration over this synchronized list is also locked explicitly, as such lists require.
     */
    private static final List<PendingIntent> mList = Collections
            .synchronizedList(new ArrayList<PendingIntent>());

    public static void init() {
        OrangeConfig.getInstance().registerListener(new String[] { GROUP_NAME },
                new OrangeConfigListenerV1() {
                    @Override
                    public void onConfigUpdate(String group, boolean b) {
                        // Old alarms are cleared before the new config is scheduled, so an entity
                        // dropped from the config no longer fires.
                        removeAlarms();
                        String config = OrangeConfig.getInstance().getConfig(
                                GROUP_NAME, KEY, "");
                        registerTask(config);
                    }
                });
        // The returned value is not used here; alarms are scheduled only inside the listener.
        OrangeConfig.getInstance().getConfig(
                GROUP_NAME, KEY, "");
    }

    private static void removeAlarms() {
        synchronized (mList) {
            AlarmManager alarmManager = (AlarmManager) AppUtil.getApplication()
                    .getSystemService(Context.ALARM_SERVICE);
            Iterator<PendingIntent> iterator = mList.iterator();
            while (iterator.hasNext()) {
                alarmManager.cancel(iterator.next());
                iterator.remove();
            }
        }
    }

    private static void registerTask(String config) {
        // An empty config schedules nothing, and the alarms removed by the caller stay removed.
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            List<H5AndWeexFireEvent.FireEventEntity> arrList = JSON
                    .parseArray(config, H5AndWeexFireEvent.FireEventEntity.class);

            if (CollectionUtils.isEmpty(arrList)) {
                return;
            }

            AlarmManager am = (AlarmManager) AppUtil.getApplication()
                    .getSystemService(Context.ALARM_SERVICE);
            if (am == null) {
                return;
            }
            for (H5AndWeexFireEvent.FireEventEntity item : arrList) {
                if (am != null) {
                    try {
                        // Times are read as yyyy-MM-dd HH:mm:ss in the device's default time zone.
                        // If eventTime does not match, parse returns null and the
                        // NullPointerException is caught below, so only that entity is skipped and
                        // reported.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        ParsePosition pos = new ParsePosition(0);

                        Date dt = simpleDateFormat.parse(item.eventTime, pos);
                        // Times already past are skipped, not fired at once.
                        if (dt.getTime() < System.currentTimeMillis()) {
                            continue;
                        }

                        Intent intent = new Intent(AppUtil.getApplication(),
                                AlarmReceiver.class);

                        intent.putExtra("entity",
                                JSONObject.toJSONString(item));

                        PendingIntent pi = PendingIntent.getBroadcast(
                                AppUtil.getApplication(),
                                mAtomicInt.getAndAdd(1), intent,
                                0
                        );
                        mList.add(pi);
                        // From KitKat on, plain set may be batched and delayed by the system, so
                        // setExact is used to fire at the configured time.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            am.setExact(AlarmManager.RTC_WAKEUP, dt.getTime(), pi);
                        } else {
                            am.set(AlarmManager.RTC_WAKEUP, dt.getTime(), pi);
                        }
                        Log.i(TAG, "PrepareFireEvent");
                    } catch (Exception e) {
                        LstTracker.get();
                        LstTracker.newCustomEvent(Page)
                                .property("exception", e.getMessage())
                                .property("config", config).send();
                    }
                }

            }


        } catch (Exception e) {
            LstTracker.get();
            LstTracker.newCustomEvent(Page)
                    .property("exception", e.getMessage())
                    .property("config", config).send();
        }
    }

    /**
     * Handles a due alarm; the entity arrives as the JSON string stored under "entity" when the
     * alarm was set.
     */
    public static class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("entity");

            if (TextUtils.isEmpty(result)) {
                return;
            }
            Log.i(TAG, "ProcessFireEvent");

            try {
                H5AndWeexFireEvent.FireEventEntity item = JSON.parseObject(result, H5AndWeexFireEvent.FireEventEntity.class);

                // JS receives the entity wrapped in a one-element list, serialized under "result";
                // only JSON errors are caught, so other exceptions from the bus or the JS bridge
                // leave onReceive.
                List<H5AndWeexFireEvent.FireEventEntity> arrList = new LinkedList<H5AndWeexFireEvent.FireEventEntity>();
                arrList.add(item);

                EasyRxBus.getDefault().publish(H5AndWeexFireEvent.class, new
                        H5AndWeexFireEvent("TimedTaskEvent", item));

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", JSON.toJSONString(arrList));
                EventCenter.postNotificationToJS("TimedTaskEvent", jsonObject.toJSONString());
                LstTracker.get();
                LstTracker.newCustomEvent(Page).property("Process", "true").property("entity", item.toString()).send();

            } catch (JSONException e) {
                LstTracker.get();
                LstTracker.newCustomEvent(Page)
                        .property("exception", e.getMessage())
                        .property("config", result).send();
            }
        }
    }
}
