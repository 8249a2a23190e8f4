package com.alibaba.wireless.lst.page;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common.core.launch.jobs.LstTrackerJob;
import com.alibaba.mmcHmjs.hmjs.tools.NetServiceImpl;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.mmc.mmc_dx.TurboX;
import com.alibaba.wireless.nav.RouterServiceSupport;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.RouterService;
import com.alibaba.wireless.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import localgateway.Gateway;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class PageTestBase {
    protected Application app;
    private com.alibaba.fastjson.JSONArray cartBefore;

    @Before
    public void startServices() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // what MainApplication and its init jobs set up
        AppUtil.setApplication(app);
        AppInfo.INSTANCE.init(app);
        new LstTrackerJob().start(app);
        Router.getInstance().init(app, null);
        NetService net = NetServiceImpl.provide();
        net.init(app, new ServiceConfig());
        ServiceManager.instance().add(NetService.class, net);
        ServiceManager.instance().add(RouterService.class, new RouterServiceSupport());
        // TurboX starts once per process: as at start, so a test's TurboXJob registers its widgets and handlers
        // (a page an earlier test opened, e.g. DetailActivity, starts it bare)
        java.lang.reflect.Field dxStarted = TurboX.class.getDeclaredField("INITED");
        dxStarted.setAccessible(true);
        dxStarted.set(null, false);
        cartBefore = com.alibaba.fastjson.JSON.parseArray(Gateway.getInstance().store().list("cart").toJSONString());
    }

    /** Puts the server cart back: goods a test added (sheets, presets, rebuy) would be in a later test's cart. */
    @After
    public void restoreTheServerCart() {
        Gateway.getInstance().store().list("cart").clear();
        Gateway.getInstance().store().list("cart").addAll(cartBefore);
    }

    /** Waits for an Observable that may deliver on the main looper. */
    protected <T> T await(Observable<T> o) throws Exception {
        final List<Object> got = new ArrayList<>();
        o.subscribe(got::add, got::add);
        for (int i = 0; i < 400 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (got.isEmpty()) {
            throw new AssertionError("no answer");
        }
        if (got.get(0) instanceof Exception) {
            throw (Exception) got.get(0);
        }
        @SuppressWarnings("unchecked") T t = (T) got.get(0);
        return t;
    }

    protected void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens a screen with the intent the app's Nav builds for a router:// URL: its query params become extras. */
    protected <A extends Activity> A open(Class<A> c, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Taps the shown view with this text, as a user would. */
    protected static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The content of the pop-up (bottom sheet) the page opened last, laid out as the phone shows it. */
    protected View popup() throws InterruptedException {
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < 2; i++) {
            content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            content.layout(0, 0, 1080, 1200);
            idle(50);
        }
        return content;
    }

    protected static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    protected static String screen(Activity a) {
        View root = a.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return String.join("|", texts(root, new ArrayList<>()));
    }
}
