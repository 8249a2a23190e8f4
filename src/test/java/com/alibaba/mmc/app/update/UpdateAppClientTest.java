package com.alibaba.mmc.app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.Boot;
import com.alibaba.mmc.app.update.model.MmcAiotDeviceAppDetailDTO;

import localgateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateAppClientTest {

    private MmcAiotDeviceAppDetailDTO check(String appId, JSONObject release) throws Exception {
        Boot.services();
        Gateway.getInstance().store().object("appReleases").put(appId, release);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object[]> answer = new AtomicReference<>();
        UpdateAppClient.getInstance().checkAppIsUpdate(activity, appId, (need, dto) -> answer.set(new Object[]{need, dto}));
        assertTrue("no answer", Boot.waitFor(() -> answer.get() != null));
        return (Boolean) answer.get()[0] ? (MmcAiotDeviceAppDetailDTO) answer.get()[1] : null;
    }

    private static JSONObject release(String appId, String code, String url) {
        return new JSONObject().fluentPut("appId", appId).fluentPut("versionCode", code).fluentPut("versionName", "9.9.9")
                .fluentPut("downloadUrl", url).fluentPut("versionDesc", "new things");
    }

    @Test
    public void aNewerReleaseOpensTheUpdateDialog() throws Exception {
        MmcAiotDeviceAppDetailDTO dto = check("e47a", release("e47a", "1000077", "http://localhost/app.apk"));
        assertEquals("9.9.9", dto.getVersionName());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("new things", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        assertEquals("发现新版本", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void theSameVersionOrAReleaseWithoutUrlIsNoUpdate() throws Exception {
        assertNull(check("e47b", release("e47b", "1000076", "http://localhost/app.apk")));
        assertNull(check("e47c", release("e47c", "2000000", "")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
