package com.alibaba.wireless.lst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.CBoot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeTest {
    private Application app;

    @Before
    public void setUp() {
        app = CBoot.boot();
    }

    private WVCallBackContext call(String plugin, String action, String params) {
        WVCallBackContext cb = new WVCallBackContext(null);
        WVPluginManager.call(app, null, plugin, action, params, cb);
        return cb;
    }

    @Test
    public void storageKeepsWhatThePageSavesUntilRemoved() {
        assertTrue(call("H5Storage", "setItem", "{\"key\":\"k1\",\"value\":\"v1\"}").isSucceeded());
        assertEquals("v1", JSON.parseObject(call("H5Storage", "getItem", "{\"key\":\"k1\"}").getResult()).getString("value"));
        call("H5Storage", "removeItem", "{\"key\":\"k1\"}");
        assertNull(JSON.parseObject(call("H5Storage", "getItem", "{\"key\":\"k1\"}").getResult()).getString("value"));
        assertFalse(call("H5Storage", "getItem", "{}").isSucceeded());
    }

    @Test
    public void viewOpenGoesThroughTheAppNavigation() {
        assertTrue(call("View", "open", "{\"url\":\"tel:10010\"}").isSucceeded());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertFalse(call("View", "open", "{}").isSucceeded());
    }

    @Test
    public void baseGetSettingReportsWhichPermissionsAreGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        WVCallBackContext cb = call("Base", "getSetting", "{}");
        JSONObject auth = JSON.parseObject(cb.getResult()).getJSONObject("authSetting");
        assertTrue(auth.getBooleanValue("camera"));
        assertFalse(auth.getBooleanValue("location"));
        assertEquals("online", JSON.parseObject(cb.getResult()).getJSONObject("envSetting").getString("env"));
    }

    @Test
    public void baseIsInstallAnswersByPackage() {
        assertTrue(call("Base", "isInstall", "{\"android\":\"" + app.getPackageName() + "\"}").isSucceeded());
        assertFalse(call("Base", "isInstall", "{\"android\":\"com.no.such.app\"}").isSucceeded());
        assertTrue(call("Base", "noSuchAction", "{}").getResult().contains("HY_NO_HANDLER"));
    }
}
