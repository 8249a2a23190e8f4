/*
 * Checks UpdateAppClient.checkAppIsUpdate against releases seeded in the Gateway's "appReleases"
 * store. The client calls back with whether an update is needed and the release, and opens an
 * alert dialog when one is. check seeds the store, runs the client and waits for the callback.
 * release builds the release JSON. The @After method dismisses any dialog still showing, because
 * one left up blocks the next test's dialog.
 */
package com.alibaba.mmc.app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.Boot;
import com.alibaba.mmc.app.update.model.MmcAiotDeviceAppDetailDTO;

import localgateway.Gateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateAppClientTest {

    /**
     * Returns the release only when the callback says an update is needed, and null otherwise.
     * Fails if no answer arrives within waitFor's roughly 5 s.
     */
    private MmcAiotDeviceAppDetailDTO check(String appId, JSONObject release) throws Exception {
        Boot.services();
        Gateway.getInstance().store().object("appReleases").put(appId, release);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object[]> answer = new AtomicReference<>();
        UpdateAppClient.getInstance().checkAppIsUpdate(activity, appId, (need, dto) -> answer.set(new Object[]{need, dto}));
        assertTrue("no answer", Boot.waitFor(() -> answer.get() != null));
        // answer[0] is the Boolean need flag and answer[1] is the release DTO.
        return (Boolean) answer.get()[0] ? (MmcAiotDeviceAppDetailDTO) answer.get()[1] : null;
    }

    /**
     * versionCode is passed as a string. Every release built here has versionName "9.9.9" and the
     * description "new things".
     */
    private static JSONObject release(String appId, String code, String url) {
        return new JSONObject().fluentPut("appId", appId).fluentPut("versionCode", code).fluentPut("versionName", "9.9.9")
                .fluentPut("downloadUrl", url).fluentPut("versionDesc", "new things");
    }

    @Test
    public void aNewerReleaseOpensTheUpdateDialog() throws Exception {
        // "1000077" counts as newer. The no-update test treats "1000076" as the running version.
        MmcAiotDeviceAppDetailDTO dto = check("e47a", release("e47a", "1000077", "http://localhost/app.apk"));
        assertEquals("9.9.9", dto.getVersionName());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog message is the release's versionDesc, and the title is fixed text.
        assertEquals("new things", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        assertEquals("发现新版本", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
    }

    /** The update dialog is kept app-wide while it shows, so one left up would keep the next test's dialog from opening. */
    @After
    public void closeTheUpdateDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog is null when no test so far has opened one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Test
    public void installingWithoutExternalStorageTakesTheProgressDialogDown() throws Exception {
        check("e47d", release("e47d", "1000077", "http://localhost/app.apk"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // External storage is marked removed before the install tap, so the download cannot go
        // ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // The positive button starts the install. Idling the looper lets the progress dialog open
        // and then be taken down again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog);
        assertFalse("the progress dialog cannot be cancelled, so it must not stay up", progress.isShowing());
    }

    @Test
    public void theSameVersionOrAReleaseWithoutUrlIsNoUpdate() throws Exception {
        assertNull(check("e47b", release("e47b", "1000076", "http://localhost/app.apk")));
        // A far higher code with an empty download URL is still no update, so a URL is required.
        // Neither check opens a dialog.
        assertNull(check("e47c", release("e47c", "2000000", "")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
