/*
 * Tests that boot the app's handler wiring, start one launch job and then drive a handler the way
 * the platform would: a push intent service, a notification click activity, bridge plugin calls,
 * template events, a hot-start job or Nav. Each test reads the outcome from Robolectric shadows,
 * such as posted notifications, the next started activity, the clipboard or the "UTTracker" log
 * tag. Static state outlives a test in the same process, so several tests first reset static
 * fields by reflection and only then start their job. Bridge answers that come later are awaited
 * by polling while the main looper is idled.
 */
package com.alibaba.wireless.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ClipboardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmcHmjs.common.core.launch.jobs.LstPrivacyJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.MessageCenterJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.QueryPickUpStationJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.TurboXJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.hotstart.UserInfoHotStartJob;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.lst.Boot;
import com.alibaba.wireless.HandlerBoot;
import com.alibaba.wireless.aliprivacyext.plugins.ApWindVanePlugin;
import com.alibaba.wireless.aliprivacyext.recommend.RecommendManager;
import com.alibaba.wireless.mmc.mmc_dx.TurboX;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.task.BCPrefetchManager;
import com.alibaba.wireless.task.QueryPickUpStationTask;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.mmc.msgcenter.crossprocessstorage.CrossProcessStorage;
import com.alibaba.wireless.mmc.msgcenter.manufacturechannel.ManufactureNotificationClickActivity;
import com.alibaba.wireless.mmc.msgcenter.msgkit.TaobaoIntentService;

import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.login4android.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A bare Application is configured, so the app wiring comes only from what each test boots with
 * HandlerBoot or Boot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandlersTest {
    /**
     * Push payload with groupId and groupName at the top and a groupMsg holding messageId, title,
     * content and url; the first test expects the title to become the notification title and the
     * url and groupId to become extras of the tap intent.
     */
    private static final String MSG = "{\"groupId\":\"trade\",\"groupName\":\"交易\",\"groupMsg\":{\"messageId\":\"m77\",\"title\":\"订单已发货\","
            + "\"content\":\"您的订单已发出\",\"url\":\"router://lst_page_deliver_detail?orderId=8700000003\"}}";

    /**
     * Writes a static field through reflection, with private access lifted; the null receiver of
     * Field.set only works for static fields, and getDeclaredField looks only in the given class,
     * so a field declared in a superclass throws NoSuchFieldException.
     */
    private static void reset(Class<?> type, String field, Object value) throws Exception {
        Field staticField = type.getDeclaredField(field);
        staticField.setAccessible(true);
        staticField.set(null, value);
    }

    /**
     * Calls a plugin action with no web view and waits up to 50 rounds of 20 ms, about one second,
     * idling the main looper each round so answers posted to the main thread are delivered.
     */
    private WVCallBackContext call(Context context, String plugin, String action, String params) throws Exception {
        WVCallBackContext cb = new WVCallBackContext(null);
        WVPluginManager.call(context, null, plugin, action, params, cb);
        // The loop stops as soon as a result is set; on timeout the callback is still returned, so
        // a caller parsing getResult would then get null.
        for (int i = 0; i < 50 && cb.getResult() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return cb;
    }

    @Test
    public void aPushMessageBecomesANotificationWhoseTapCarriesItsLink() throws Exception {
        Application app = HandlerBoot.boot();
        // The message center job is started before the intent service runs, so the service handles
        // the message with the job's setup in place.
        new MessageCenterJob().start(app);
        // The payload goes in under "body" with an id, and handleIntent runs the service's work on
        // the test thread.
        Robolectric.buildIntentService(TaobaoIntentService.class, new Intent().putExtra("body", MSG).putExtra("id", "a1"))
                .create().handleIntent();
        // Lets work that the service posted to the main looper finish before the notification list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Takes the most recently posted notification, since the list may hold others as well.
        Notification notification = shown.get(shown.size() - 1);
        assertEquals("订单已发货", shadowOf(notification).getContentTitle().toString());
        // getSavedIntent reads the intent wrapped by the PendingIntent, so its extras are checked
        // without firing it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("router://lst_page_deliver_detail?orderId=8700000003", tap.getStringExtra("detailLink"));
        assertEquals("trade", tap.getStringExtra("groupId"));
    }

    @Test
    public void aPhoneMakerChannelTapSendsTheMessagesTapIntent() {
        Application app = HandlerBoot.boot();
        new MessageCenterJob().start(app);
        // The body holds only messageId and url; the test expects the click to forward to the
        // transfer router activity with that url as detailLink.
        Robolectric.buildActivity(ManufactureNotificationClickActivity.class,
                new Intent().putExtra("body", "{\"messageId\":\"m78\",\"url\":\"router://lst_page_category\"}")).setup();
        // getNextStartedActivity returns the next intent the application started and removes it
        // from the queue.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.alibaba.mmcHmjs.hmjs.TransferRouterActivity", next.getComponent().getClassName());
        assertEquals("router://lst_page_category", next.getStringExtra("detailLink"));
    }

    @Test
    public void messageCenterFlagsAreKeptThroughItsProvider() {
        Application app = HandlerBoot.boot();
        new MessageCenterJob().start(app);
        CrossProcessStorage.singleInstance().save("c_flag_on", true);
        assertTrue(CrossProcessStorage.singleInstance().getBoolean("c_flag_on", false));
        // A key never saved returns the supplied default, here false.
        assertFalse(CrossProcessStorage.singleInstance().getBoolean("c_flag_unset", false));
    }

    @Test
    public void privacyPluginKeepsTheRecommendSwitchAndReportsPermissionStatus() throws Exception {
        Application app = HandlerBoot.boot();
        // Resets the plugin's static mLastClickTime to 0L before the job starts, so a value left
        // by an earlier test does not carry into this one.
        reset(ApWindVanePlugin.class, "mLastClickTime", 0L);
        new LstPrivacyJob().start(app);
        assertTrue(call(app, "WVPrivacyManager", "setRecommendSwitch", "{\"switch\":false}").isSucceeded());
        assertFalse(JSON.parseObject(call(app, "WVPrivacyManager", "getRecommendSwitch", "{}").getResult()).getBooleanValue("switch"));
        // requestAuthStatus is called with a started Activity as context rather than the
        // application.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String types = "{\"types\":[\"camera\"]}";
        // The test fixes no camera status value; it only requires that granting CAMERA changes the
        // reported number.
        int denied = JSON.parseObject(call(page, "WVPrivacyManager", "requestAuthStatus", types).getResult()).getIntValue("camera");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(denied != JSON.parseObject(call(page, "WVPrivacyManager", "requestAuthStatus", types).getResult()).getIntValue("camera"));
        // Params without a "types" list must make the call fail.
        assertFalse(call(page, "WVPrivacyManager", "requestAuthStatus", "{}").isSucceeded());
    }

    @Test
    public void aPrivacyActionThePluginDoesNotKnowIsAnsweredAsUnhandled() throws Exception {
        Application app = HandlerBoot.boot();
        new LstPrivacyJob().start(app);
        WVCallBackContext answer = call(app, "WVPrivacyManager", "openPrivacyCenter", "{}");
        assertEquals(Boolean.FALSE, answer.isSucceeded());
        assertTrue(answer.getResult().contains("HY_NO_HANDLER"));
    }

    @Test
    public void theRecommendSwitchFollowsWhoIsSignedIn() throws Exception {
        Application app = HandlerBoot.boot();
        // Clears RecommendManager's static sContext so it is set up again with this test's
        // application when the job starts.
        reset(RecommendManager.class, "sContext", null);
        reset(ApWindVanePlugin.class, "mLastClickTime", 0L);
        new LstPrivacyJob().start(app);
        Boot.login(app);
        // Idling here lets sign-in work posted to the main looper run before the switch is
        // written.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(call(app, "WVPrivacyManager", "setRecommendSwitch", "{\"switch\":false}").isSucceeded());
        Login.logout();
        shadowOf(Looper.getMainLooper()).idle();
        // After logout the switch reads true although false was saved while signed in; signing in
        // again below brings the saved false back.
        assertTrue(JSON.parseObject(call(app, "WVPrivacyManager", "getRecommendSwitch", "{}").getResult()).getBooleanValue("switch"));
        Login.signInAccount();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(JSON.parseObject(call(app, "WVPrivacyManager", "getRecommendSwitch", "{}").getResult()).getBooleanValue("switch"));
    }

    @Test
    public void templateEventsOpenALinkWithItsSpmAndCopyText() throws Exception {
        Application app = HandlerBoot.boot();
        // Clears TurboX.INITED so TurboXJob runs its registration again instead of seeing a flag
        // left true by an earlier test.
        reset(TurboX.class, "INITED", false);
        new TurboXJob().start(app);
        // Engine for biz type "lst_c" with a runtime context bound to the app; events dispatched
        // through it reach the handlers the job registered.
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("lst_c").build());
        DXRuntimeContext ctx = new DXRuntimeContext(engine, app);
        // Arguments are a router link, two strings and an spm value; the started activity's data
        // must carry that fourth argument as its "spm" query parameter.
        engine.dispatchEvent(-8053491455135314494L, new DXEvent(0), new Object[]{"router://lst_page_category", "a", "b", "a21b01.1.2.3"}, ctx);
        assertEquals("a21b01.1.2.3", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("spm"));
        // Text plus a tip string; the text must end up as the clipboard's first item.
        engine.dispatchEvent(7532476064482811112L, new DXEvent(0), new Object[]{"8700000003", "已复制"}, ctx);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("8700000003", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theSignedInUsersPickUpShopIsAddedToGroupBuyLinks() throws Exception {
        // Boot.services() runs before HandlerBoot.boot(), and the user is signed in before the
        // task is created.
        Application app = Boot.services();
        HandlerBoot.boot();
        Boot.login(app);
        // Drops the cached task singleton so the job builds a new one for the signed-in user.
        reset(QueryPickUpStationTask.class, "sInstance", null);
        new QueryPickUpStationJob().start(app);
        // Passes once the task knows a shop id within Boot.waitFor's wait.
        assertTrue(Boot.waitFor(() -> QueryPickUpStationTask.get().getBCShopId() != null));
        // The flag is on only for this one navigation; finally turns it off even if Nav throws, so
        // later tests see it off.
        BCPrefetchManager.get().setEnableBCDeepMixIndexPage(true);
        try {
            Nav.from(app).to(Uri.parse("https://taocaicai.m.taobao.com/p.html"));
        } finally {
            BCPrefetchManager.get().setEnableBCDeepMixIndexPage(false);
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        // The opened page gets its target URL in the "URL" extra, and that URL must carry the shop
        // id as "bcShopId".
        assertEquals("880001", Uri.parse(next.getStringExtra("URL")).getQueryParameter("bcShopId"));
    }

    @Test
    public void aHotStartOfASignedInUserFetchesItsLeadsId() throws Exception {
        Application app = Boot.services();
        Boot.login(app);
        // The member service is fetched before the job starts; the poll below then waits for its
        // user info to show the leadsId.
        AliMemberService members = ServiceManager.get(AliMemberService.class);
        new UserInfoHotStartJob().start(app);
        assertTrue(Boot.waitFor(() -> "L10001".equals(members.getUserInfo().leadsId)));
    }

    @Test
    public void aCopyTapWithoutATipStillCopiesTheText() throws Exception {
        Application app = HandlerBoot.boot();
        reset(TurboX.class, "INITED", false);
        new TurboXJob().start(app);
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("lst_c").build());
        DXRuntimeContext ctx = new DXRuntimeContext(engine, app);
        // Only the text is passed and no tip, and the copy must still happen.
        engine.dispatchEvent(7532476064482811112L, new DXEvent(0), new Object[]{"8700000004"}, ctx);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("8700000004", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aTemplateClickWithAnEmptyExtraIsStillTracked() throws Exception {
        Application app = HandlerBoot.boot();
        reset(TurboX.class, "INITED", false);
        new TurboXJob().start(app);
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("lst_c").build());
        DXRuntimeContext ctx = new DXRuntimeContext(engine, app);
        JSONObject extras = new JSONObject();
        extras.put("offerId", "8700000005");
        // A null value for "coupon" next to a real offerId; tracking must still happen, and the
        // log check looks for both the event name and the offer id.
        extras.put("coupon", null);
        engine.dispatchEvent(-4501966506631929684L, new DXEvent(0), new Object[]{"cardClick", extras}, ctx);
        assertTrue(ShadowLog.getLogsForTag("UTTracker").stream().anyMatch(l -> l.msg.contains("cardClick") && l.msg.contains("8700000005")));
    }
}
