/*
 * Checks the home screen's notification guide when the shadow NotificationManager reports
 * notifications as off. The first MainActivity start is followed by waiting until
 * PermissionManager's text config has a title. The latest dialog is then kept as a reference. A
 * second start must show a different dialog, with the configured title, whose second bottom button
 * opens the app notification settings.
 */
package com.alibaba.wireless.lstretailer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.widget.TextView;

import com.alibaba.lst.Boot;
import com.alibaba.lst.business.permission.PermissionManager;
import com.alibaba.wireless.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class)
public class HomeNotificationGuideTest {

    @Test
    public void withNotificationsOffTheHomeShowsTheServersGuideAndItsLinkOpensTheSettings() throws Exception {
        Application app = Boot.services();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The text config arrives asynchronously; Boot.waitFor returns whether the condition came
        // true, and asserting on it fails the test if it never did.
        assertTrue(Boot.waitFor(() -> PermissionManager.get().getTextConfig(app).title != null));
        // Remembers whatever dialog is latest now, possibly null, so the next start can be proven
        // to show a new one.
        Dialog before = ShadowDialog.getLatestDialog();

        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertNotSame("the first start after install shows no guide; the next does", before, guide);
        assertEquals("打开消息通知", ((TextView) guide.findViewById(R.id.text_title)).getText().toString());
        // Clearing the queue of started activities means the next one read is the one the click
        // starts.
        shadowOf(app).clearNextStartedActivities();
        guide.findViewById(R.id.bottom_button2).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
