/*
 * Checks that ApmMonitorJob passes APM data on to LstTracker as normal events. Each test adds a
 * TrackerListener that collects the events of one control name, starts the job, drives the app,
 * and polls with Boot.waitFor until the expected event arrives. The first test opens the cart
 * route with an Orange config that names native pages, then checks which page names get reported.
 * The second pushes startup reports through NetworkSenderProxy, then checks that each report comes
 * back as a launch event and that the number of Rx io threads stays bounded.
 */
package com.taobao.apm.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.lst.Boot;
import com.alibaba.mmcHmjs.common.core.launch.jobs.ApmMonitorJob;
import com.alibaba.wireless.lst.page.NavPageTest;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.tracker.TrackerListener;
import com.alibaba.wireless.lst.tracker.info.TrackConfigProvider;
import com.taobao.monitor.network.NetworkSenderProxy;
import com.taobao.orange.OrangeConfig;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * app, go and shown are not declared here, so they come from NavPageTest.
 */
public class LstApmTest extends NavPageTest {
    /**
     * Maps a pageName to the properties of the latest lst_app_apm_data event for that page. It is
     * a concurrent map because the listener fills it while the test thread polls it.
     */
    private final Map<String, Map<String, String>> loads = new ConcurrentHashMap<>();

    @Test
    public void openingTheCartPageIsRecordedAsItsFragmentsLoadThroughTheTracker() throws Exception {
        // Both the cart page and its activity are listed as native pages, so the later assertions
        // can show that only the fragment's name is reported.
        OrangeConfig.getInstance().setConfigs("mmc_apm_config",
                Collections.singletonMap("nativePages", "NewCargoPageWithRecommend,CargoActivity"));
        LstTracker.get().addTrackerListener(new TrackerListener() {
            public void onPageAppear(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> history) {}
            public void onPageDisappear(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> history) {}
            public void onPageEvent(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> history) {}
            // Only normal events carry the APM data, so the three page callbacks above do nothing.
            public void onNormalEvent(LstTracker.EventTrackerBuilder event, TrackConfigProvider trackConfigProvider) {
                if ("lst_app_apm_data".equals(event.control)) {
                    // Events are keyed by page name, so a second report for the same page replaces
                    // the first.
                    loads.put(event.properties.get("pageName"), event.properties);
                }
            }
        });
        new ApmMonitorJob().start(app);
        go("router://lst_page_cargo");
        // The boolean from the poll is asserted, so a report that never arrives fails the test.
        assertTrue(Boot.waitFor(() -> loads.containsKey("NewCargoPageWithRecommend")));
        Map<String, String> cart = loads.get("NewCargoPageWithRecommend");
        assertEquals("push", cart.get("loadType"));
        // If renderCost is not a number, parseLong throws. The failure message prints the whole
        // property map.
        assertTrue(cart.toString(), Long.parseLong(cart.get("renderCost")) >= 0);
        assertFalse("the activity holding the cart fragment is no page of its own", loads.containsKey("CargoActivity"));
        // Takes the opened page through pause, stop and destroy before the test ends.
        shown.pause().stop().destroy();
    }

    /**
     * Takes a snapshot of the live threads and counts those named RxIoScheduler-. A thread that
     * has ended drops out of later counts.
     */
    private static long ioThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("RxIoScheduler-")).count();
    }

    @Test
    public void eachApmReportCopiedToTheTrackerGivesItsIoThreadBack() throws Exception {
        // A copy-on-write list, because the listener appends to it while the test thread reads it
        // through contains.
        List<String> launches = new CopyOnWriteArrayList<>();
        LstTracker.get().addTrackerListener(new TrackerListener() {
            public void onPageAppear(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> history) {}
            public void onPageDisappear(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> history) {}
            public void onPageEvent(LstTracker.PageEventTracker event, TrackConfigProvider trackConfigProvider, List<String> history) {}
            public void onNormalEvent(LstTracker.EventTrackerBuilder event, TrackConfigProvider trackConfigProvider) {
                if ("lst_app_launch_apm_data".equals(event.control)) {
                    // The test sends interactiveDuration and expects the same value back here as
                    // launchDuration.
                    launches.add(event.properties.get("launchDuration"));
                }
            }
        });
        new ApmMonitorJob().start(app);
        // The baseline is taken after the job has started, so threads the job creates at start are
        // included.
        long before = ioThreads();
        // For example, with before = 2 the loop sends reports 1 through 5. If each report kept its
        // own thread, the count would pass before + 1.
        for (int i = 1; i <= before + 3; i++) { // more reports than io threads there were
            NetworkSenderProxy.instance().send("startup", "{\"value\":{\"properties\":{\"interactiveDuration\":\"" + i + "\"}}}");
            // An effectively final copy of i, so the lambda below can use it.
            String sent = String.valueOf(i);
            assertTrue(Boot.waitFor(() -> launches.contains(sent)));
            Thread.sleep(50); // its copy done
        }
        // One thread above the baseline is allowed. More than that fails and prints both counts.
        assertTrue(before + " io threads before, " + ioThreads() + " after", ioThreads() <= before + 1);
    }
}
