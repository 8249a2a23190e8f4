package com.alibaba.triver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniAppBridgeTest {
    private Application context;
    private AppNode app;
    private PageNode page;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Triver.initNecessary(context);
        Bundle start = new Bundle();
        start.putString("ori_url", "https://m.example.com/app?_ariver_appid=3000&shop=7");
        app = new AppNode("3000", start, 1L);
        app.setAppContext(new AppContext() {
            @Override
            public Context getContext() {
                return context;
            }
        });
        page = new PageNode(app, "index.html", null);
    }

    private JSONObject call(String name, JSONObject params) throws InterruptedException {
        final JSONObject[] got = new JSONObject[1];
        BridgeCallback callback = new BridgeCallback() {
            public void sendJSONResponse(JSONObject data) {
                got[0] = data;
            }

            public void sendJSONResponse(JSONObject data, boolean keep) {
                got[0] = data;
            }

            public void sendBridgeResponse(BridgeResponse response) {
                got[0] = response.get();
            }
        };
        ExtensionManager.getInstance().callBridge(name, params, page, new DefaultApiContext(page, null, null), callback);
        for (int i = 0; i < 300 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(name + " did not answer", got[0] != null);
        return got[0];
    }

    private static JSONObject params(Object... kv) {
        JSONObject p = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            p.put((String) kv[i], kv[i + 1]);
        }
        return p;
    }

    @Test
    public void originalRouteUrlGivesTheUrlTheAppWasOpenedWith() throws Exception {
        assertEquals("https://m.example.com/app?_ariver_appid=3000&shop=7", call("originalRouteUrl", null).getString("url"));
    }

    @Test
    public void batteryInfoReportsLevelAndCharging() throws Exception {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57)
                .putExtra("plugged", BatteryManager.BATTERY_PLUGGED_USB));
        JSONObject battery = call("getBatteryInfo", null);
        assertEquals(57, battery.getIntValue("level"));
        assertTrue(battery.getBooleanValue("isCharging"));
    }

    @Test
    public void storageKeepsWhatWasSetAndAnswersEmptyForAMissingKey() throws Exception {
        assertTrue(call("setTinyLocalStorage", params("key", "cart", "data", "{\"n\":2}")).getBooleanValue("success"));
        assertEquals("{\"n\":2}", call("getTinyLocalStorage", params("key", "cart")).getString("data"));
        assertEquals("", call("getTinyLocalStorage", params("key", "never-set")).getString("data"));
        assertEquals(2, call("setTinyLocalStorage", params("data", "x")).getIntValue("error"));
    }

    @Test
    public void clipboardHoldsTheTextSet() throws Exception {
        call("setClipboard", params("text", "ORDER-20261217"));
        assertEquals("ORDER-20261217", call("getClipboard", null).getString("text"));
    }

    @Test
    public void toastShowsItsContent() throws Exception {
        call("showToast", params("content", "已加入进货单"));
        assertEquals("已加入进货单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendMtopAnswersWithTheServersData() throws Exception {
        JSONObject answer = call("sendMtop", params("api", "mtop.1688.lst.address.children.list", "v", "1.0",
                "data", params("addressCode", "330000")));
        String text = answer.toJSONString();
        assertTrue(text, text.contains("杭州市") && !text.contains("西湖区"));
    }

    @Test
    public void chooseAddressIsRefusedWithoutTheAddressScope() throws Exception {
        assertEquals(10, call("chooseAddress", null).getIntValue("error"));
    }

    @Test
    public void exitAppClosesTheMiniApp() throws Exception {
        call("exitApp", null);
        assertTrue(app.isExited());
    }

    @Test
    public void anUnknownJsApiIsNotFound() throws Exception {
        assertEquals(22, call("noSuchJsApi", null).getIntValue("error"));
    }
}
