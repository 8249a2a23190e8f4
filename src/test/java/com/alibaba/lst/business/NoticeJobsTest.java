/*
 * Covers two notice paths. One is the launcher badge count that AppBadgeService broadcasts,
 * switched by an A/B strategy read from OrangeConfig. The other is the notification-permission
 * guide that PermissionManager must not show while notifications are on. The badge helper drives
 * the service by hand because Robolectric only records the start of a service and does not run it.
 */
package com.alibaba.lst.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.lst.Boot;
import com.alibaba.lst.business.appbardge.AppBadgeService;
import com.alibaba.lst.business.permission.PermissionManager;
import com.taobao.orange.OrangeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoticeJobsTest {

    /**
     * Sets the strategy, asks for a badge update, then builds the service from the recorded start
     * intent and runs create and startCommand. Returns every broadcast the app has sent so far, so
     * earlier ones are included unless they have been cleared.
     */
    private List<Intent> badge(Application app, String strategy, int count) {
        OrangeConfig.getInstance().setConfigs("lst_abtest_gray", Collections.singletonMap("app_bardge", strategy));
        AppBadgeService.startAppBargeServiceFromDefaultType(count);
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AppBadgeService.class, start).create().startCommand(0, 1);
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void theUnreadCountReachesTheLauncherBadgeInTheTestBucketOnly() {
        Application app = Boot.services();
        List<Intent> sent = badge(app, "{\"strategy\":2}", 7);
        // Only the BADGE_COUNT_UPDATE broadcast matters here. It carries the count (7) and the
        // package name that tells the launcher which icon to mark.
        Intent update = sent.stream().filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).findFirst().get();
        assertEquals(7, update.getIntExtra("badge_count", -1));
        assertEquals(app.getPackageName(), update.getStringExtra("badge_count_package_name"));
        // Clearing first means the next list holds only the second call's broadcasts. Without it,
        // the strategy-2 intent would still be in the list and noneMatch would fail.
        shadowOf(app).clearBroadcastIntents();
        assertTrue(badge(app, "{\"strategy\":0}", 3).stream().noneMatch(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())));
    }

    @Test
    public void noGuideIsShownWhileNotificationsAreOn() {
        Application app = Boot.services();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The latest dialog is remembered so the test can tell whether a new one appears. Getting
        // the same object back afterwards means none was shown.
        Dialog before = ShadowDialog.getLatestDialog();
        PermissionManager.get().promptPermissionIgnoreLastPromptTime(page, PermissionManager.NOTIFICATION_PERMISSION, "home");
        assertEquals(before, ShadowDialog.getLatestDialog());
        // Neither a dialog nor any started activity may follow the prompt.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
