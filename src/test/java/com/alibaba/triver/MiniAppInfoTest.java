package com.alibaba.triver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.core.AppInfoCenter;
import com.alibaba.wireless.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniAppInfoTest {
    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        AppUtil.setApplication(context);
        Triver.initNecessary(context);
        AppInfoCenter.clearAllCache();
    }

    /** An opened app whose cached info is past its async window, as the kernel's prepare step marks it, asks the update manager. */
    private AppNode checkForUpdate(String appId) throws Exception {
        Bundle start = new Bundle();
        start.putString("ori_url", "https://m.example.com/app?_ariver_appid=" + appId);
        start.putString("mainRequestStrategy", "asyncLoad");
        AppNode app = new AppNode(appId, start, 1L);
        PageNode page = new PageNode(app, "index.html", new Bundle());
        ExtensionManager.getInstance().callBridge("registerUpdateManager", new JSONObject(), page,
                new DefaultApiContext(page, null, null), new BridgeCallback() {
                    public void sendJSONResponse(JSONObject data) {
                    }

                    public void sendJSONResponse(JSONObject data, boolean keep) {
                    }

                    public void sendBridgeResponse(BridgeResponse response) {
                    }
                });
        for (int i = 0; i < 300 && app.sentEvents.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("checkForUpdate", app.sentEvents.get(0).getString("name"));
        return app;
    }

    @Test
    public void theUpdateManagerFetchesTheAppsInfoAndTheStoreKeepsIt() throws Exception {
        AppNode app = checkForUpdate("3000000077777");
        assertEquals(Boolean.TRUE, app.sentEvents.get(0).getJSONObject("data").getBoolean("hasUpdate"));
        assertEquals("alreadyAsyncLoad", app.getStartParams().getString("mainRequestStrategy"));
        AppModel kept = RVProxy.get(RVAppInfoManager.class).getAppModel(new AppInfoQuery("3000000077777"));
        assertEquals("样例进货小程序", kept.getAppInfoModel().getName());
        assertEquals("1.0.1", kept.getAppVersion());
    }

    @Test
    public void anAppTheServerDoesNotKnowHasNoUpdateAndNothingIsKept() throws Exception {
        AppNode app = checkForUpdate("3000000000404");
        assertEquals(Boolean.FALSE, app.sentEvents.get(0).getJSONObject("data").getBoolean("hasUpdate"));
        assertNull(RVProxy.get(RVAppInfoManager.class).getAppModel(new AppInfoQuery("3000000000404")));
    }
}
