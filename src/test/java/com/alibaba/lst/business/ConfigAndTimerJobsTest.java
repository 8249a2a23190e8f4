/*
 * Checks that config values written through OrangeConfig reach the business singletons, timers and
 * alarms that read them. Each test first calls Boot.services. Some then start BusinessJobSet, and
 * all write a config through the orange helper. The effect is then read straight from a singleton,
 * from events heard on the default EasyRxBus through listen, or from the shadowed AlarmManager.
 * Time is moved on with the main looper shadow, so timed work fires without real waiting.
 */
package com.alibaba.lst.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;

import com.alibaba.lst.Boot;
import com.alibaba.lst.business.buyer.BuyerEnterConfig;
import com.alibaba.lst.business.onlineswitch.OnlineSwitch;
import com.alibaba.lst.business.task.OrangeConfigChangeTask;
import com.alibaba.lst.business.timestamp.TimeStampManager;
import com.alibaba.mmcHmjs.common.core.launch.jobs.BusinessJobSet;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.taobao.orange.OrangeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigAndTimerJobsTest {

    /**
     * Writes one key into a config group as if it had just come from the server. The asserts that
     * follow read the result with no wait, so the listeners this reaches must have finished before
     * setConfigs returns.
     */
    private static void orange(String group, String key, String value) {
        OrangeConfig.getInstance().setConfigs(group, Collections.singletonMap(key, value));
    }

    /**
     * Returns a live list that the bus subscriber appends to. The subscriber is never removed, so
     * the list keeps filling until the test ends. Subscribe before the config change whose events
     * should be counted.
     */
    private static <T> List<T> listen(Class<T> type) {
        List<T> heard = new ArrayList<>();
        EasyRxBus.getDefault().subscribe(type, new SubscriberAdapter<T>() {
            @Override
            public void onNext(T event) {
                heard.add(event);
            }
        });
        return heard;
    }

    @Test
    public void businessJobsFollowTheOrangeConfigAsItChanges() {
        Application app = Boot.services();
        new BusinessJobSet().start(app);

        // Only a value equal to "true", ignoring case, enables a key. "TRUE" enables e45_close,
        // "yes" leaves e45_other off, and a key missing from the JSON reads as off.
        orange("lst_apm_config", "online_switch", "{\"e45_close\":\"TRUE\",\"e45_other\":\"yes\"}");
        assertTrue(OnlineSwitch.get().isEnable("e45_close"));
        assertFalse("only 'true' enables", OnlineSwitch.get().isEnable("e45_other"));
        assertFalse(OnlineSwitch.get().isEnable("e45_missing"));

        orange("lst_ui_config", "buyer_enter_config", "{\"landingUrl\":\"https://shop.example/e45.htm\"}");
        assertEquals("https://shop.example/e45.htm", BuyerEnterConfig.get().getLandingUrl());
        // "{broken" cannot be parsed, and the landing URL set one step earlier must survive it.
        orange("lst_ui_config", "buyer_enter_config", "{broken");
        assertEquals("a broken config keeps the last one", "https://shop.example/e45.htm", BuyerEnterConfig.get().getLandingUrl());

        // Subscribing only here means the earlier config writes add nothing to this list.
        List<OrangeConfigChangeTask.OrangeConfigUpdateEvent> updates = listen(OrangeConfigChangeTask.OrangeConfigUpdateEvent.class);
        // The second write repeats "home" with the same timeModified and adds "cart". Only the new
        // or changed entry is announced, so one event is heard, and it is for "cart".
        orange("lst_app_resource", "app_resource_upgrade", "[{\"module\":\"home\",\"timeModified\":\"1\"}]");
        orange("lst_app_resource", "app_resource_upgrade",
                "[{\"module\":\"home\",\"timeModified\":\"1\"},{\"module\":\"cart\",\"timeModified\":\"2\"}]");
        assertEquals(1, updates.size());
        assertEquals("cart", updates.get(0).mEntity.module);
    }

    @Test
    public void timedTasksFromOrangeFireOnTimeAndAConfigChangeReplacesThem() throws Exception {
        Application app = Boot.services();
        // Listening starts before LstTimer.start, so any event fired while it starts is also
        // counted.
        List<LstTimer.TimerEvent> fired = listen(LstTimer.TimerEvent.class);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Due times are built from TimeStampManager's stamp, not the wall clock. The format keeps
        // whole seconds only, so each parsed due time can be up to a second earlier than the value
        // computed here.
        long now = TimeStampManager.instance(app).getCurrentTimeStamp();
        String past = format.format(new Date(now - 60_000));
        String in10 = format.format(new Date(now + 600_000));
        // "old" fell due a minute ago and "sale" falls due in 10 minutes.
        orange("Group_Name", "timed_task", "[{\"eventId\":\"old\",\"eventTime\":\"" + past + "\"},{\"eventId\":\"sale\",\"eventTime\":\"" + in10 + "\"}]");
        LstTimer.init();
        LstTimer.start();
        // At 5 minutes "sale" is not yet due, and the past "old" must never fire. A further 6
        // minutes (11 in all) passes the 10-minute mark, so "sale" fires once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("a past task does not fire", 0, fired.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals(1, fired.size());
        assertEquals("sale", fired.get(0).taskConfigInfo.eventId);

        // The looper clock has moved 11 minutes on, so "now" is read again before the next due
        // times are built.
        now = TimeStampManager.instance(app).getCurrentTimeStamp();
        orange("Group_Name", "timed_task", "[{\"eventId\":\"a\",\"eventTime\":\"" + format.format(new Date(now + 120_000)) + "\"}]");
        // This second write replaces the one for "a" (due in 2 minutes) before it fires. So over
        // the next 10 minutes only "b" (due in 4) fires, and the total becomes 2: "sale" plus "b".
        orange("Group_Name", "timed_task", "[{\"eventId\":\"b\",\"eventTime\":\"" + format.format(new Date(now + 240_000)) + "\"}]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(2, fired.size());
        assertEquals("b", fired.get(1).taskConfigInfo.eventId);
    }

    @Test
    public void alarmTasksFromOrangeBecomeAlarmsThatReachTheOpenPages() throws Exception {
        Application app = Boot.services();
        new BusinessJobSet().start(app);
        // An open web page exists before the alarm fires, so there is a page for the event script
        // to reach.
        WVWebView page = new WVWebView(Robolectric.buildActivity(Activity.class).setup().get());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // This test uses the wall clock. The due time is parsed back from the formatted string so
        // that it matches, to the second, the time the alarm was set for.
        String at = format.format(new Date(System.currentTimeMillis() + 600_000));
        orange("AlarmTask", "timed_task", "[{\"eventId\":\"e29\",\"eventTime\":\"" + at + "\"}]");
        long due = format.parse(at).getTime();
        // Picks the alarm by its exact trigger time. get() throws when no alarm matches, which
        // fails the test.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms().stream().filter(a -> a.getTriggerAtMs() == due).findFirst().get();
        // The alarm's PendingIntent is sent by hand instead of moving the clock. Idling the looper
        // then lets the delivery reach the page.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("'TimedTaskEvent'") && script.contains("e29"));
    }

    @Test
    public void anAlarmTaskListedAfterOneAlreadyPastStillBecomesAnAlarm() throws Exception {
        Application app = Boot.services();
        new BusinessJobSet().start(app);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String past = format.format(new Date(System.currentTimeMillis() - 60_000));
        String at = format.format(new Date(System.currentTimeMillis() + 900_000));
        // The first entry is already past. The assert checks that it does not stop the later "e30"
        // entry from being scheduled.
        orange("AlarmTask", "timed_task", "[{\"eventId\":\"gone\",\"eventTime\":\"" + past + "\"},{\"eventId\":\"e30\",\"eventTime\":\"" + at + "\"}]");
        long due = format.parse(at).getTime();
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .anyMatch(a -> a.getTriggerAtMs() == due));
    }
}
