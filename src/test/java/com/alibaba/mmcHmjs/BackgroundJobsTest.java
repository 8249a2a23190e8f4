/*
 * Runs startup jobs that work in the background and checks what they leave behind: TinyUI plugins,
 * sharing, push binding, APM forwarding and the app database. Effects are read through
 * Robolectric. UT hits appear as log lines tagged "UTTracker", which tracked searches. Toasts, the
 * clipboard and a static field read by reflection are also checked. plugin calls a TinyUI plugin
 * and captures its callback.
 */
package com.alibaba.mmcHmjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.Boot;
import com.alibaba.mmcHmjs.common.core.launch.jobs.AccsJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.ApmMonitorJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.ShareJob;
import com.alibaba.mmcHmjs.common.core.launch.jobs.TinyUIPluginJob;
import com.alibaba.mmcHmjs.hmjs.share.TaoPasswordDetector;
import com.alibaba.wireless.db.AppDBDef;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.alibaba.wireless.lst.tinyui.container.TinyUIPluginManager;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsDao;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;
import com.alibaba.wireless.mmc.share.ShareParams;
import com.alibaba.wireless.mmc.share.ShareSDK;
import com.alibaba.wireless.mmc.share.ShareSDKProxy;
import com.alibaba.wireless.mmc.share.ShareTool;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.login4android.Login;
import com.taobao.monitor.network.NetworkSenderProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundJobsTest {

    /** Whether a hit handed to UT holds all the given fields. */
    private static boolean tracked(String... fields) {
        // Only a single log line that contains every field counts. Fields spread over two hits do
        // not match.
        return ShadowLog.getLogsForTag("UTTracker").stream().anyMatch(l -> Arrays.stream(fields).allMatch(l.msg::contains));
    }

    /**
     * got[0] holds the success data and got[1] the error message. The array is returned at once,
     * so only callbacks made during execute are captured.
     */
    private static Object[] plugin(Activity page, String name, String method, String params) {
        Object[] got = new Object[2];
        TinyUIPluginManager.execute(page, name, method, params, new TinyUI.Plugin.Callback() {
            @Override
            public void onSuccess(Object data) {
                got[0] = data;
            }

            @Override
            public void onError(String message) {
                got[1] = message;
            }
        });
        return got;
    }

    @Test
    public void tinyUIPluginsAnswerPricesAndTheAppVersion() {
        Application app = Boot.services();
        new TinyUIPluginJob().start(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // "1999" fen formats to "19.99". A price that already has a decimal point is rejected with
        // an empty error message.
        assertEquals("19.99", ((JSONObject) plugin(page, "IM", "formatterPriceStringFromFen", "{\"priceString\":\"1999\"}")[0]).get("formatterPrice"));
        assertEquals("", plugin(page, "IM", "formatterPriceStringFromFen", "{\"priceString\":\"19.99\"}")[1]);
        // getAppVersion takes null params and answers the version name that AppUtil reports.
        assertEquals(AppUtil.getVersionName(), plugin(page, "APP", "getAppVersion", null)[0]);
    }

    @Test
    public void aPasswordCopiedForSharingIsNotRecalledByTheAppItself() throws Exception {
        Application app = Boot.services();
        new TinyUIPluginJob().start(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The plugin puts the given text, password included, on the clipboard.
        plugin(page, "SHARE", "lingkouling", "{\"password\":\"open ￥EfGh5678zw￥ now\"}");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        TaoPasswordDetector.detect();
        // detect must leave the app's own copied text alone. waitFor is expected to time out after
        // about 5 s with the clipboard still filled.
        assertFalse(Boot.waitFor(() -> clipboard.getPrimaryClip().getItemAt(0).getText().length() == 0));
        assertEquals("open ￥EfGh5678zw￥ now", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aWechatShareIsTrackedWithItsUrlAndType() {
        Application app = Boot.services();
        new ShareJob().start(app);
        ShareSDKProxy.PlatformInfo wx = ShareSDK.getPlatformInfos().get(ShareSDKProxy.SubPlatform.WX_SESSION);
        ShareParams params = new ShareParams();
        params.url = "https://m.8.1688.com/offer/30.html";
        params.extra = "{\"type\":\"e30offer\"}";
        // Both the share hit and the toast must follow.
        ShareTool.share(app, ShareTool.getShareInstance(app, params, wx), params, wx);
        // The URL and the type from the extra JSON both appear in the hit, the type as
        // "type=e30offer".
        assertTrue(tracked("Page_LST_sharemodule_wxfriend", "offer/30.html", "type=e30offer"));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushIsBoundToTheUserOnceSignedIn() throws Exception {
        Application app = Boot.services();
        // sAlias is static. It is reset and the user is logged out so that a value left by an
        // earlier test cannot satisfy the asserts.
        Field alias = TaobaoRegister.class.getDeclaredField("sAlias");
        alias.setAccessible(true);
        alias.set(null, null);
        Login.logout();
        new AccsJob().start(app);
        // With no one signed in, starting the job binds no alias.
        assertNull(alias.get(null));
        Boot.login(app);
        // Signing in after the job has started must still bind the user id, so the binding has to
        // follow the sign-in.
        assertTrue(Boot.waitFor(() -> "2200000001".equals(alias.get(null))));
    }

    @Test
    public void apmLoadTimesOfMiniAppPagesAndTheLaunchReachTheTracker() throws Exception {
        Application app = Boot.services();
        new ApmMonitorJob().start(app);
        // APM payload template whose interactiveDuration and pageName are filled in by
        // String.format.
        String load = "{\"value\":{\"properties\":{\"interactiveDuration\":\"%s\",\"pageName\":\"%s\"}}}";
        NetworkSenderProxy.instance().send("pageLoad", String.format(load, "481", "DetailActivity"));
        NetworkSenderProxy.instance().send("pageLoad", String.format(load, "812", "TriverMainActivity"));
        NetworkSenderProxy.instance().send("startup", String.format(load, "1507", "SplashActivity"));
        // Of the page loads, only TriverMainActivity's (812) is copied, as renderCost. The startup
        // event goes out as launchDuration (1507). The DetailActivity load (481) must not appear.
        assertTrue(Boot.waitFor(() -> tracked("lst_app_apm_data", "renderCost=812") && tracked("lst_app_launch_apm_data", "launchDuration=1507")));
        assertFalse("other pages are not copied", tracked("renderCost=481"));
    }

    private static LogisticsModel company(String id) {
        LogisticsModel model = new LogisticsModel();
        model.setCompanyId(id);
        model.setCompanyName("Express " + id);
        return model;
    }

    @Test
    public void theAppDatabaseKeepsCompaniesAndListsTheMostPickedFirst() {
        // the phone creates the manifest's providers before any app code runs
        Boot.services().getContentResolver().acquireContentProviderClient(AppDBDef.DB_PROVIDER_AUTHORITY).release();
        LogisticsDao dao = LogisticsDao.instance();
        assertTrue(dao.batchInsertLogistics(Arrays.asList(company("e49-1"), company("e49-2"), company("e49-3")), "a"));
        // Picks: e49-3 once, e49-2 twice, e49-1 never. The query orders by pick count and leaves
        // out zero counts, so it returns two ids even though it asks for three.
        dao.updateSearchCount("e49-3");
        dao.updateSearchCount("e49-2");
        dao.updateSearchCount("e49-2");
        List<String> top = new ArrayList<>();
        for (LogisticsModel model : dao.queryTopThreeSearchLogistics()) {
            top.add(model.getCompanyId());
        }
        assertEquals("never-picked companies are left out", Arrays.asList("e49-2", "e49-3"), top);
    }
}
