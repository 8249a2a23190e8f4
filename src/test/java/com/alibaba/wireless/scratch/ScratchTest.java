package com.alibaba.wireless.scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lst.Boot;
import com.alibaba.wireless.CBoot;
import com.alibaba.wireless.nav.Nav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchTest {
    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }
    String screen(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(30);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return String.join("|", texts(root, new ArrayList<>()));
    }
    void open(String url) throws Exception {
        Application app = CBoot.boot();
        Boot.services();
        Boot.login(app);
        Nav.from(app).to(Uri.parse(url));
        Intent intent = shadowOf(app).getNextStartedActivity();
        System.out.println("INTENT " + url + " -> " + intent + " " + (intent == null ? "" : intent.getExtras() + " " + intent.getDataString()));
        if (intent == null) return;
        try {
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(app.getPackageManager().resolveActivity(intent, 0).activityInfo.name), intent).setup().get();
            System.out.println("SCREEN " + url + " -> " + screen(a));
            System.out.println("NEXT " + shadowOf(app).getNextStartedActivity());
        } catch (Throwable t) { t.printStackTrace(System.out); }
    }
    @Test public void category() throws Exception { open("router://lst_page_category"); }
    @Test public void deliver() throws Exception { open("router://lst_page_deliver?orderId=87000000031"); }
    @Test public void deliverDetail() throws Exception { open("router://lst_page_deliver_detail?orderId=87000000031"); }
    @Test public void refund() throws Exception { open("router://lst_page_apply_refund?orderId=8700000003&refundBiz=x"); }
    @Test public void alipay() throws Exception { open("https://native.m.1688.com/tcc/page/alipaybind.html"); }
    @Test public void alipayResult() throws Exception { open("mmc://alipayAuthResult?auth_code=abc"); }

    @Test public void deliverApi() throws Exception {
        Application app = CBoot.boot(); Boot.services(); Boot.login(app);
        final Object[] got = new Object[1];
        com.alibaba.wireless.lstretailer.deliver.mtop.DeliverBO.instance().getOrderInfo(87000000031L, new com.alibaba.wireless.service.net.NetDataListener() {
            public void onDataArrive(com.alibaba.wireless.service.net.NetResult r) { got[0] = r; }
            public void onProgress(String a, int b, int c) {}
        });
        for (int i = 0; i < 100 && got[0] == null; i++) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle(); }
        com.alibaba.wireless.service.net.NetResult r = (com.alibaba.wireless.service.net.NetResult) got[0];
        System.out.println("DAPI " + r + " " + (r == null ? "" : r.isApiSuccess() + " " + r.errCode + " " + r.errDescription + " " + r.getData() + " " + com.alibaba.fastjson.JSON.toJSONString(r.getData()) + " " + new String(r.getBytedata())));
    }
}
