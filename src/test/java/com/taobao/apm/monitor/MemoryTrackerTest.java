/*
 * Tests MemoryTracker as ApmMonitorJob installs it, under Robolectric. A listener collects the
 * tracker events whose page is "memory", keyed by control. First, with memory not low, a UI trim
 * and a destroyed activity must produce no report. Then the shadow ActivityManager is set to
 * report low memory. The next trim must produce memory_gc, and destroying a second activity must
 * produce memory_low with a count of the activities still held.
 */
package com.taobao.apm.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;

import com.alibaba.lst.Boot;
import com.alibaba.mmcHmjs.common.core.launch.jobs.ApmMonitorJob;
import com.alibaba.wireless.HandlerBoot;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.tracker.info.TrackConfigProvider;
import com.alibaba.wireless.lst.tracker.TrackerListener;
import com.taobao.apm.monitor.memory.MemoryTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemoryTrackerTest {
    /**
     * Maps a control name to the properties of the latest memory event. It is concurrent because
     * the tracker may report from another thread while the test polls.
     */
    private final Map<String, Map<String, String>> memoryEvents = new ConcurrentHashMap<>();

    @Test
    public void underLowMemoryTheStartedTrackerReportsClosedPagesAndHiddenUiTrims() throws Exception {
        // The application returned here is the one the job starts with and the one that gets the
        // trim calls.
        Application app = HandlerBoot.boot();
        LstTracker.get().addTrackerListener(new TrackerListener() {
            public void onPageAppear(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> history) {}
            public void onPageDisappear(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> history) {}
            public void onPageEvent(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> history) {}
            public void onNormalEvent(LstTracker.EventTrackerBuilder event, TrackConfigProvider trackConfigProvider) {
                if ("memory".equals(event.page)) {
                    memoryEvents.put(event.control, event.properties);
                }
            }
        });
        // Clears the static sInstance by reflection, so start builds a fresh tracker for this
        // test's app instead of reusing any instance already there.
        Field installed = MemoryTracker.class.getDeclaredField("sInstance");
        installed.setAccessible(true);
        installed.set(null, null);
        new ApmMonitorJob().start(app);

        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Built, set up and destroyed at once. It is kept so its class name can key the final
        // check.
        Activity closed = Robolectric.buildActivity(Activity.class).setup().destroy().get();
        // Gives any asynchronous report 300 ms to arrive before the test asserts that none came.
        Thread.sleep(300);
        assertTrue("no report while memory is plentiful", memoryEvents.isEmpty());

        ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
        low.lowMemory = true;
        // From here on, the shadow ActivityManager returns MemoryInfo with lowMemory set.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(low);
        // A second plain Activity, left open until after the low-memory trim.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(Boot.waitFor(() -> memoryEvents.containsKey("memory_gc")));
        // vmMax is reported as text ending in " MB".
        assertTrue(memoryEvents.get("memory_gc").get("vmMax").endsWith(" MB"));
        // Destroying the second page is the step that leads to the memory_low report awaited next.
        page.pause().stop().destroy();
        assertTrue(Boot.waitFor(() -> memoryEvents.containsKey("memory_low")));
        Map<String, String> report = memoryEvents.get("memory_low");
        assertEquals("2", report.get("activityNum"));
        // Both activities are android.app.Activity, so they share one class-name key, and that key
        // counts 2.
        assertEquals("both closed pages are still held", "2", report.get(closed.getClass().getName()));
    }
}
