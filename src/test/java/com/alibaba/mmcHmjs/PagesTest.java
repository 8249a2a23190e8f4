package com.alibaba.mmcHmjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.mmcHmjs.hmjs.share.TaoPasswordActivity;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.service.Services;

import localgateway.Gateway;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.Boot;
import com.alibaba.mmcHmjs.common.core.launch.jobs.FlutterJob;
import com.alibaba.mmcHmjs.hmjs.common.LstFlutterActivity;
import com.alibaba.mmcHmjs.web.MmcWebViewFragment;
import com.alibaba.mmcHmjs.web.WebPageActivity;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.velviria.android.basic.ServiceManager;
import com.velviria.android.basic.network.MtopService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagesTest {

    @Test
    public void theWebPageLoadsItsUrlParamAndHidesTheBarWhenAsked() throws Exception {
        Boot.services();
        // The target URL is passed through Uri.encode so that its own ':' and '/' stay inside the
        // url query value; __shownav__=false is the flag that the last assertion expects to have
        // hidden the toolbar.
        Intent intent = new Intent().setData(Uri.parse("mmc://web?url=" + Uri.encode("https://h5.example.com/a.html") + "&__shownav__=false"));
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        // The supplier is true at once, so this call does not wait on any state of the page; it
        // only runs before the fragment is inspected.
        Boot.waitFor(() -> true);
        // The page puts its web fragment in R.id.content; the cast fails if a fragment of another
        // type sits there.
        MmcWebViewFragment web = (MmcWebViewFragment) page.getSupportFragmentManager().findFragmentById(R.id.content);
        WebView core = (WebView) web.getWebView().getCoreView();
        assertEquals("https://h5.example.com/a.html", shadowOf(core).getLastLoadedUrl());
        // Setting a title after the page has loaded must not bring the hidden toolbar back: it has
        // to stay GONE.
        page.setTitle("A");
        assertEquals(View.GONE, page.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void aFlutterRouteOpensTheFlutterPageWithItsPathAndParams() {
        Application app = Boot.services();
        // FlutterJob is started before FlutterBoost.instance() is used, here and in the mtop test.
        new FlutterJob().start(app);
        FlutterBoost.instance().open(new FlutterBoostRouteOptions.Builder().pageName("order_list")
                .arguments(Collections.singletonMap("tab", "2")).build());
        // The route has to start an activity with an explicit component, so getComponent() is read
        // directly; a null or implicit intent makes this line throw.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LstFlutterActivity.class.getName(), next.getComponent().getClassName());
        LstFlutterActivity page = Robolectric.buildActivity(LstFlutterActivity.class, next).setup().get();
        assertEquals("order_list", page.getUrl());
        assertEquals("2", page.getUrlParams().get("tab"));

        Intent byLink = new Intent().setData(Uri.parse("mmc://flutter?flutter_path=coupon&shop=7"));
        page = Robolectric.buildActivity(LstFlutterActivity.class, byLink).setup().get();
        assertEquals("coupon", page.getUrl());
        assertEquals("7", page.getUrlParams().get("shop"));
    }

    @Test
    public void flutterMtopServiceAnswersFromTheServerOrWithItsError() throws Exception {
        Application app = Boot.services();
        new FlutterJob().start(app);
        MtopService mtop = ServiceManager.getInstance().getService(MtopService.class);
        // Holds the callback's success flag and payload, since the lambda can only write through a
        // captured final reference; answer[0] stays null until the callback runs, which is the
        // condition given to waitFor.
        Object[] answer = new Object[2];
        mtop.sendRequest("mtop.lst.purchase.union.cart.count", new JSONObject(), (ok, data) -> {
            answer[0] = ok;
            answer[1] = data;
        }, app);
        assertTrue(Boot.waitFor(() -> answer[0] != null));
        assertTrue((Boolean) answer[0]);
        assertTrue(String.valueOf(answer[1]), ((JSONObject) answer[1]).getJSONObject("model").containsKey("kind"));

        // Cleared so that the second waitFor reacts only to the answer for the unknown API and not
        // to the first call's true.
        answer[0] = null;
        // An API name the server has no service for, sent with null params: the callback has to
        // report false with errCode FAIL_SYS_SERVICE_NOT_EXIST.
        mtop.sendRequest("mtop.e25.no.such.api", null, (ok, data) -> {
            answer[0] = ok;
            answer[1] = data;
        }, app);
        assertTrue(Boot.waitFor(() -> answer[0] != null));
        assertFalse((Boolean) answer[0]);
        assertEquals("FAIL_SYS_SERVICE_NOT_EXIST", ((JSONObject) answer[1]).getString("errCode"));
    }

    /**
     * Takes the next activity the app asked to start, checks that the intent, resolved as an
     * implicit one through the package manager, lands on the expected class, then builds it;
     * throws if nothing was started.
     */
    private static <T extends Activity> T open(Application app, Class<T> page) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        return Robolectric.buildActivity(page, next).setup().get();
    }

    /**
     * Opens the recall layer the way the app does: via Nav from a throwaway Activity, with a
     * templateId and a JSON params extra holding a password and an offer URL, then passes the
     * started intent to open.
     */
    private static TaoPasswordActivity recall(Application app, String templateId) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Intent extras = new Intent().putExtra("templateId", templateId)
                .putExtra("params", "{\"password\":\"AbCd1234xy\",\"url\":\"https://m.8.1688.com/offer/1.html\"}");
        Nav.from(home).to(Uri.parse("router://lst_page_tao_password"), extras);
        return open(app, TaoPasswordActivity.class);
    }

    @Test
    public void theRecallLayerShowsItsTemplateAndATapOutsideClosesIt() throws Exception {
        Application app = Boot.services();
        // Stores a template in Gateway's store under the same id the recall asks for, so the layer
        // has something to render; the unknown-id test stores none.
        Gateway.getInstance().store().object("turboxTemplates").put("ling_password_e7",
                new JSONObject().fluentPut("name", "ling_password_e7").fluentPut("pageName", "Page_LST_recall"));
        TaoPasswordActivity page = recall(app, "ling_password_e7");
        ViewGroup content = page.findViewById(R.id.ling_password_content);
        // Once the template has rendered, the content view holds exactly one child; a click on
        // ling_password_parent must then finish the page.
        assertTrue(Boot.waitFor(() -> content.getChildCount() == 1));
        page.findViewById(R.id.ling_password_parent).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRecallTemplateTheServerDoesNotKnowClosesTheLayer() throws Exception {
        // No template is stored for this id, so the layer has to finish by itself without adding
        // any view to its content.
        TaoPasswordActivity page = recall(Boot.services(), "ling_password_e7_unknown");
        assertTrue(Boot.waitFor(page::isFinishing));
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.ling_password_content)).getChildCount());
    }
}
