/*
 * Checks that navigating to an https URL with a flutter_path query parameter starts
 * LstFlutterActivity, passing the page name and the other query parameters as extras. The Flutter,
 * tracker and Nav start jobs are run by hand on a plain application before Nav is used.
 */
package com.alibaba.wireless.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.mmcHmjs.common.core.launch.jobs.FlutterJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.LstTrackerJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.NavJob;
import com.alibaba.mmcHmjs.hmjs.common.LstFlutterActivity;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.util.AppUtil;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlutterRouteTest {

    @Test
    public void aFlutterPathUrlOpensTheFlutterPageWithItsParams() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.setApplication(app);
        new FlutterJob().start(app);
        new LstTrackerJob().start(app);
        new NavJob().start(app);
        // For this URL the expected result is the page name order_list in EXTRA_URL and a map
        // holding status=2 in EXTRA_URL_PARAM.
        Nav.from(app).to(Uri.parse("https://m.example.com/ft/page?flutter_path=order_list&status=2"));
        // Runs work posted to the main looper, so any deferred start reaches the shadow before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no activity was started, which the next assertion reports.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("no page started", started);
        assertEquals(LstFlutterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("order_list", started.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        assertEquals("2", ((Map<?, ?>) started.getSerializableExtra(FlutterBoostActivity.EXTRA_URL_PARAM)).get("status"));
    }
}
