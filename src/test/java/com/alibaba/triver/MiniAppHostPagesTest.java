/*
 * Builds on NavPageTest for app, navTo, idle, next, screen and click, and opens a fresh
 * TriverMainActivity per test from a Nav intent for a new appId. Each test calls JS APIs on the
 * container's active page through ExtensionManager.callBridge, keeping every answer in a list,
 * then drives the host page that opens, such as a picker, album or dialog, and reads the answer.
 * Setup signs the buyer in and registers the environment proxy before the container starts;
 * teardown destroys it and signs out. Cart and favorites state lives in the local Gateway's store.
 */
package com.alibaba.triver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.taobao.windvane.extra.core.WVCore;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.Boot;
import com.alibaba.mmcHmjs.hmjs.login.LoginUtil;
import com.alibaba.triver.api.ebiz.R;
import com.alibaba.triver.alibaba.api.openlocation.AlibabaOpenLocationActivity;
import com.alibaba.triver.container.TriverMainActivity;
import com.alibaba.triver.impl.TriverEnvProxy;
import com.alibaba.wireless.HandlerBoot;
import com.alibaba.wireless.UCCoreStatusProvider;
import com.alibaba.wireless.lst.page.NavPageTest;
import com.alibaba.wireless.lstretailer.jsbridge.media.FileUtils;
import com.alibaba.wireless.lst.page.placeorder.main.PlaceOrderActivity;
import com.alibaba.wireless.lst.page.sku.MiniCargoActivity;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.taobao.login4android.Login;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import localgateway.Gateway;

/**
 * JS APIs of a mini app opened through the app's Nav, with the buyer signed in, that the app answers with its own
 * pages (map, address picker, video album, SKU sheet, order) or from the server's favorites and cart.
 */
public class MiniAppHostPagesTest extends NavPageTest {
    /** A different app each test: the app's open swallows a quick second tap on the same app. */
    private static final int[] APPS = {78, 79, 80, 81, 82, 83, 86, 88, 89};
    /**
     * Counts setups across the class; static because JUnit makes a new instance per test. The
     * first setup takes APPS[0] and gives appId 3000000077778; the tenth wraps back to 78.
     */
    private static int opened;
    private ActivityController<TriverMainActivity> container;
    /**
     * The container's active page, which every bridge call goes to.
     */
    private Page page;

    @Before
    public void openTheMiniAppSignedIn() throws Exception {
        HandlerBoot.boot();
        LoginUtil.INSTANCE.init(app);
        // Handlers, login helpers and a signed-in buyer come before the container so its APIs see
        // the session.
        Boot.login(app);
        // Triver starts once per process, its top-activity tracker on the first test's application: track this one
        TriverEnvProxy.init(app);
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        WVCore.getInstance().initUCCore(app, null);
        // The UC core is initialised and marked prepared before the container is built.
        UCCoreStatusProvider.getInstance().setPrepared(true);
        String appId = "30000000777" + APPS[opened++ % APPS.length];
        // The container starts from the intent navTo builds for the app link, as a Nav route would
        // open it.
        container = Robolectric.buildActivity(TriverMainActivity.class, navTo("https://m.example.com/app?_ariver_appid=" + appId)).setup();
        // Waits up to 300 idle(10) rounds until the app has an active page for the bridge calls.
        for (int i = 0; i < 300 && container.get().getApp().getActivePage() == null; i++) {
            idle(10);
        }
        page = container.get().getApp().getActivePage();
    }

    /** A container left open would stay the kernel's top activity, which later tests would open their apps from. */
    @After
    public void closeTheMiniAppAndSignOut() {
        container.pause().stop().destroy();
        // Signing out lets the next setup sign in afresh; the mock position from openLocation is
        // cleared too.
        Login.logout();
        AMapLocationClient.setMockLocation(null);
    }

    /** Calls a JS API by name on the page, as the kernel does; every answer sent is kept in order. */
    private List<JSONObject> send(String name, JSONObject params) {
        // A list rather than one slot, because some APIs answer more than once, as chooseVideo
        // does with fail and then complete.
        final List<JSONObject> got = new ArrayList<>();
        ExtensionManager.getInstance().callBridge(name, params, page, new DefaultApiContext(page, null, null), new BridgeCallback() {
            public void sendJSONResponse(JSONObject data) {
                got.add(data);
            }

            public void sendJSONResponse(JSONObject data, boolean keep) {
                got.add(data);
            }

            public void sendBridgeResponse(BridgeResponse response) {
                got.add(response.get());
            }
        });
        return got;
    }

    /**
     * Polls like the other helpers but returns only the first answer; later ones stay in the list.
     */
    private JSONObject answer(List<JSONObject> got) throws Exception {
        for (int i = 0; i < 300 && got.isEmpty(); i++) {
            idle(10);
        }
        assertTrue("no answer", !got.isEmpty());
        return got.get(0);
    }

    private JSONObject call(String name, JSONObject params) throws Exception {
        return answer(send(name, params));
    }

    /**
     * Alternating String keys and values, as in params("id", "s77"); an odd count fails on kv[i +
     * 1].
     */
    private static JSONObject params(Object... kv) {
        JSONObject params = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            params.put((String) kv[i], kv[i + 1]);
        }
        return params;
    }

    @Test
    public void openLocationShowsTheTargetOnAMapScreenTitledLocation() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        // Location permissions and a mock device position before the map opens; teardown clears
        // the mock.
        AMapLocationClient.setMockLocation(fix);
        // Coordinates are sent as strings; no answer is awaited, and the map activity is taken
        // from next() after 300 ms.
        send("openLocation", params("name", "仓库", "latitude", "30.3", "longitude", "120.2"));
        idle(300);
        AppCompatActivity map = (AppCompatActivity) next();
        assertTrue(map instanceof AlibabaOpenLocationActivity);
        assertEquals("位置", map.getSupportActionBar().getTitle());
    }

    @Test
    public void chooseAddressListsTheBuyersAddressesAnswersThePickedOneAndBackCancels() throws Exception {
        List<JSONObject> got = send("chooseAddress", null);
        idle(300);
        Activity picker = next();
        // The address row is clicked by its visible text, name and phone above the address;
        // screen(picker) is the failure message.
        assertTrue(screen(picker), click(picker.getWindow().getDecorView(), "张三 13800000000\n浙江省杭州市西湖区文三路1号"));
        JSONObject address = answer(got).getJSONObject("result");
        assertEquals("张三", address.getString("fullName"));
        assertEquals("杭州市", address.getString("city"));

        got = send("chooseAddress", null);
        idle(300);
        picker = next();
        // Back on the picker cancels the choice, answered as error 11.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(11, answer(got).getIntValue("error"));
    }

    /** The picker after a device fix (the phone's location service hands the page's listeners the fix). */
    private Activity pickerAt(double lat, double lon) throws Exception {
        Activity picker = next();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The position is fed through the picker's own LocationManager shadow so its listeners
        // receive it.
        shadowOf((LocationManager) picker.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);
        idle(300);
        return picker;
    }

    @Test
    public void chooseAddressFindsThePlaceAtTheFixTheTypedPlacesAndTheEarlierKeywords() throws Exception {
        // Only fine location is granted here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<JSONObject> got = send("chooseAddress", null);
        idle(300);
        Activity picker = pickerAt(30.279, 120.131);
        // The position at 30.279, 120.131 shows a place name in the current-location text.
        assertEquals(screen(picker), "文三数码大厦", ((TextView) picker.findViewById(R.id.gethome_cur_location_text)).getText().toString());
        picker.findViewById(R.id.gethome_cur_location_btn).performClick();
        assertEquals("西湖区文三路398号", answer(got).getJSONObject("result").getString("address"));

        got = send("chooseAddress", null);
        idle(300);
        picker = pickerAt(30.279, 120.131);
        EditText term = picker.findViewById(R.id.gethome_search_term);
        term.performClick();
        // Typing a keyword into the search field lists matching places to click.
        term.setText("体育");
        idle(300);
        assertTrue(screen(picker), click(picker.getWindow().getDecorView(), "黄龙体育中心\n西湖区黄龙路1号"));
        assertEquals("黄龙体育中心", answer(got).getJSONObject("result").getString("name"));

        got = send("chooseAddress", null);
        idle(300);
        picker = pickerAt(30.279, 120.131);
        // The third round depends on the keyword typed in the second round being offered again
        // when the field is tapped, so the rounds must run in this order.
        picker.findViewById(R.id.gethome_search_term).performClick();
        assertTrue(screen(picker), click(picker.getWindow().getDecorView(), "体育"));
        idle(300);
        assertTrue(screen(picker), click(picker.getWindow().getDecorView(), "黄龙体育中心\n西湖区黄龙路1号"));
        assertEquals("西湖区黄龙路1号", answer(got).getJSONObject("result").getString("address"));
    }

    @Test
    public void chooseAddressCancellingATypedSearchShowsTheBuyersAddressesToPickAgain() throws Exception {
        List<JSONObject> got = send("chooseAddress", null);
        idle(300);
        Activity picker = next();
        EditText term = picker.findViewById(R.id.gethome_search_term);
        term.performClick();
        term.setText("体育");
        idle(300);
        // The cancel button id is spelled cencel.
        picker.findViewById(R.id.gethome_address_search_cencel_button).performClick();
        idle(100);
        assertTrue(screen(picker), click(picker.getWindow().getDecorView(), "张三 13800000000\n浙江省杭州市西湖区文三路1号"));
        assertEquals("张三", answer(got).getJSONObject("result").getString("fullName"));
    }

    @Test
    public void chooseAddressSearchForAKeywordNoPlaceHoldsShowsNoResult() throws Exception {
        send("chooseAddress", null);
        idle(300);
        Activity picker = next();
        EditText term = picker.findViewById(R.id.gethome_search_term);
        term.performClick();
        term.setText("火星基地");
        // The search is started by the keyboard action, not by typing alone.
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(300);
        assertTrue(screen(picker), picker.findViewById(R.id.gethome_location_search_no_result).isShown());
    }

    @Test
    public void chooseVideoFromTheAlbumAnswersThePickedVideosPathSizeAndDuration() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File clip = new File(app.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        Uri picked = Uri.fromFile(clip);
        // A three-byte clip with 12000 ms duration metadata; the answer gives 12 seconds and 3
        // bytes.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, picked), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        // Album only, with a 30 second limit the 12-second clip fits.
        List<JSONObject> got = send("chooseVideo", params("sourceType", JSONArray.parseArray("[\"album\"]"), "maxDuration", 30));
        idle(300);
        Activity album = next();
        // The album activity's started intent is answered with RESULT_OK and the clip URI, as a
        // gallery would.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        JSONObject video = answer(got);
        assertEquals(video.toJSONString(), 12, video.getIntValue("duration"));
        assertEquals(3, video.getIntValue("size"));
        // The tempFilePath ap URL maps back to a file holding the clip's bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(FileUtils.apUrlToFilePath(video.getString("tempFilePath"))).toPath()));
    }

    @Test
    public void chooseVideoFromTwoSourcesAnswersFailThenCompleteWhenTheSourceChoiceIsCancelled() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<JSONObject> got = send("chooseVideo", params("sourceType", JSONArray.parseArray("[\"album\",\"camera\"]"), "maxDuration", 30));
        idle(300);
        // The positive button of the source dialog cancels the choice here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Two answers in order, fail then complete, which only the list helper can keep.
        assertEquals(String.valueOf(got), 2, got.size());
        assertTrue(String.valueOf(got), got.get(0).containsKey("fail"));
        assertTrue(String.valueOf(got), got.get(1).containsKey("complete"));
    }

    @Test
    public void chooseVideoWithNoSourceTypeOrMaxDurationOffersTheAlbumAndTheCameraAndTakesAMinuteLongPick() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File clip = new File(app.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        Uri picked = Uri.fromFile(clip);
        // 45000 ms is 45 seconds, above the 30-second limit the other tests pass.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, picked), MediaMetadataRetriever.METADATA_KEY_DURATION, "45000");
        List<JSONObject> got = send("chooseVideo", null);
        idle(300);
        // No answer comes before a source is picked.
        assertTrue(String.valueOf(got), got.isEmpty());
        ShadowAlertDialog sources = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The dialog offers album then camera, from the video strings.
        assertArrayEquals(new CharSequence[]{app.getString(com.alibaba.triver.embed.video.R.string.triver_video_album),
                app.getString(com.alibaba.triver.embed.video.R.string.triver_video_camera)}, sources.getItems());
        sources.clickOnItem(0);
        idle(300);
        Activity album = next();
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        JSONObject video = answer(got);
        assertEquals(video.toJSONString(), 45, video.getIntValue("duration"));
    }

    @Test
    public void showSkuOpensTheAppsSkuSheetForTheItemAndHideSkuClosesIt() throws Exception {
        assertTrue(call("showSku", params("itemId", "600000002")).getBooleanValue("success"));
        // The sheet starts through MiniCargoActivity first; the sheet itself is the next started
        // activity.
        Activity loading = next();
        assertTrue(loading instanceof MiniCargoActivity);
        Activity sheet = next();
        assertTrue(screen(sheet), screen(sheet).contains("纯净水 380ml×24瓶"));
        // hideSku answers success and finishes the sheet.
        assertTrue(call("hideSku", null).getBooleanValue("success"));
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void confirmOrderOpensTheAppsOrderPageForTheTradeToken() throws Exception {
        // The trade token is a goodsParams JSON: offer 600000002, a spec id and quantity 2.
        String goods = "{\"goodsParams\":[{\"offerId\":600000002,\"specId\":\"spec60000000201\",\"quantity\":2}]}";
        assertTrue(call("confirmOrder", params("tradeToken", goods, "tradeExToken", "x")).getBooleanValue("success"));
        Activity order = next();
        assertTrue(order instanceof PlaceOrderActivity);
        assertTrue(screen(order), screen(order).contains("纯净水 380ml×24瓶"));
    }

    @Test
    public void goodsAndShopsAreCollectedAndFollowedInTheBuyersFavorites() throws Exception {
        assertEquals(Boolean.FALSE, call("checkGoodsCollectedStatus", params("id", "600000003")).getBoolean("isCollect"));
        // Collecting asks for confirmation in an AlertDialog whose positive button must be clicked
        // before the answer comes.
        List<JSONObject> got = send("collectGoods", params("id", "600000003"));
        idle(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(answer(got).getBooleanValue("success"));
        assertEquals(Boolean.TRUE, call("checkGoodsCollectedStatus", params("id", "600000003")).getBoolean("isCollect"));
        // Uncollecting leaves the item unmarked again, as the first check expects.
        assertTrue(call("unCollectGoods", params("id", "600000003")).getBooleanValue("success"));

        assertEquals(Boolean.FALSE, call("checkShopFavoredStatus", params("id", "s77")).getBoolean("isFavor"));
        // Favoring a shop asks for the same confirmation before answering.
        got = send("favorShop", params("id", "s77"));
        idle(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(answer(got).getBooleanValue("success"));
        assertEquals(Boolean.TRUE, call("checkShopFavoredStatus", params("id", "s77")).getBoolean("isFavor"));
        // Unfavoring leaves the shop unmarked again, as the first check expects.
        assertTrue(call("unFavorShop", params("id", "s77")).getBooleanValue("success"));
    }

    @Test
    public void addToCartPutsTheItemsInTheBuyersCart() throws Exception {
        // Cart entries in the local gateway's store before the add; the add must grow it by one.
        int before = Gateway.getInstance().store().list("cart").size();
        List<JSONObject> got = send("addToCart", params("itemIds", "600000003"));
        idle(100);
        // The add is confirmed in an AlertDialog before the answer comes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject added = answer(got);
        // The answer echoes the added item ids as a JSON array.
        assertEquals(added.toJSONString(), "[\"600000003\"]", added.getJSONArray("itemIds").toJSONString());
        assertEquals(before + 1, Gateway.getInstance().store().list("cart").size());
    }
}
