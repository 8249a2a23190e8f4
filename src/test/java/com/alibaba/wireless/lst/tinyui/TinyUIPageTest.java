package com.alibaba.wireless.lst.tinyui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common.core.launch.jobs.TinyUIJob;
import com.alibaba.wireless.CBoot;
import com.alibaba.wireless.lst.tinyui.container.TinyUIActivity;
import com.alibaba.wireless.nav.Nav;
import com.sun.net.httpserver.HttpServer;
import com.taobao.orange.OrangeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TinyUIPageTest {

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void aTinyUIPageRunsTheScriptFromTheHostTheSwitchNames() throws Exception {
        byte[] script = "function onCreate(data) { setTitle('店铺 ' + data.shopId); }".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/shop/index.js", exchange -> {
            exchange.sendResponseHeaders(200, script.length);
            exchange.getResponseBody().write(script);
            exchange.close();
        });
        server.start();
        try {
            Application app = CBoot.boot();
            OrangeConfig.getInstance().setConfigs("mmc_online_switch",
                    Collections.singletonMap("tinyui_web_host", "http://localhost:" + server.getAddress().getPort()));
            new TinyUIJob().start(app);
            Nav.from(app).to(Uri.parse("https://tinyui.m.1688.com/shop/index.js?shopId=7"));
            Intent intent = shadowOf(app).getNextStartedActivity();
            Activity page = Robolectric.buildActivity(TinyUIActivity.class, intent).setup().get();
            String screen = "";
            for (int i = 0; i < 100 && !screen.contains("店铺"); i++) {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
                screen = String.join("|", texts(page.getWindow().getDecorView(), new ArrayList<String>()));
            }
            assertTrue(screen, screen.contains("店铺 7"));
        } finally {
            server.stop(0);
            OrangeConfig.getInstance().setConfigs("mmc_online_switch", Collections.<String, String>emptyMap());
        }
    }
}
