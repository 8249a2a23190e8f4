/*
 * Checks the app's routing services and its WindVane plugins in Robolectric with a plain
 * Application. The Router from com.alibaba.wireless.core.ServiceManager has to turn an offer id
 * and a cart request into intents that resolve to the detail and cart activities. A Nav link opens
 * the barcode scanner, and a code typed into it must come back as the activity result. The
 * Location and Navigator plugins are called through WVPluginManager.call. Each test first calls
 * Boot.services() or HandlerBoot.boot().
 */
package com.alibaba.mmcHmjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.Boot;
import com.alibaba.lst.business.Router;
import com.alibaba.mmcHmjs.hmjs.scan.LstretailerMaActivity;
import com.alibaba.wireless.HandlerBoot;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.nav.Nav;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServicesAndPluginsTest {

    @Test
    public void theNavServiceOpensTheOfferAndTheCart() {
        Application app = Boot.services();
        Router router = ServiceManager.require(Router.class);
        // gotoDetails receives offer id 77, no extra and an spm; the intent has to resolve to
        // DetailActivity and carry offerId=77 in its data.
        router.gotoDetails(app, "77", null, "a21b01.1.1");
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("com.alibaba.wireless.lst.page.detail.DetailActivity", activityOf(app, detail));
        assertEquals("77", detail.getData().getQueryParameter("offerId"));
        // The cart opens in a generic WindVane activity with the page URL in the URL extra; no spm
        // is passed here, so that URL must not carry an spm parameter.
        router.gotoCartList(app);
        Intent cart = shadowOf(app).getNextStartedActivity();
        assertEquals("com.alibaba.mmcHmjs.hmjs.common.SmartWindvaneActivity", activityOf(app, cart));
        assertTrue(cart.getStringExtra("URL"), cart.getStringExtra("URL").startsWith("https://lst.m.1688.com/page/cart.html"));
        assertFalse("no spm given, none sent", Uri.parse(cart.getStringExtra("URL")).getQueryParameterNames().contains("spm"));
    }

    /**
     * Resolves an implicit intent as the phone would and returns the class name of the matching
     * activity; throws if nothing matches.
     */
    private static String activityOf(Application app, Intent intent) {
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void aCodeTypedInTheScannerOpenedForABarcodeGoesBackToTheCaller() throws Exception {
        Application app = Boot.services();
        // scanBridge=barScan asks for a barcode scan, and the scanner then has to report its
        // result type as GoodsBarcode.
        Nav.from(app).to(Uri.parse("router://mobile.lst/ma/scan/code?scanBridge=barScan"));
        Intent started = shadowOf(app).getNextStartedActivity();
        LstretailerMaActivity scanner = Robolectric.buildActivity(LstretailerMaActivity.class, started).setup().get();
        ((EditText) scanner.findViewById(R.id.et_barcode)).setText("6901234567892");
        scanner.findViewById(R.id.btn_done).performClick();
        Boot.waitFor(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("GoodsBarcode", shadowOf(scanner).getResultIntent().getStringExtra("type"));
        assertEquals("6901234567892", shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void theLocationPluginAnswersThePagesPositionAndRoad() throws Exception {
        Application app = HandlerBoot.boot();
        // The plugin is given the fine-location permission and an enabled GPS provider before it
        // is called.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        fix.setProvince("浙江省");
        fix.setCity("杭州市");
        fix.setDistrict("西湖区");
        fix.setAddress("浙江省杭州市西湖区文三路1号");
        // Set on AMapLocationClient as the fix it hands back; the finally block clears it because
        // the setter is static and the fix would otherwise stay for later tests.
        AMapLocationClient.setMockLocation(fix);
        try {
            WVCallBackContext cb = new WVCallBackContext(null);
            // call returns true when the plugin and method are found. The expected road, 文三路1号, is
            // what remains of the address once the province, city and district set above are
            // removed.
            assertTrue(WVPluginManager.call(app, null, "Location", "getLocation", "{}", cb));
            Boot.waitFor(() -> cb.getResult() != null);
            JSONObject answer = JSON.parseObject(cb.getResult());
            assertEquals(30.25, answer.getJSONObject("coords").getDoubleValue("latitude"), 1e-6);
            assertEquals("文三路1号", answer.getJSONObject("address").getString("road"));
        } finally {
            AMapLocationClient.setMockLocation(null);
        }
    }

    @Test
    public void theNavigatorPluginGoesBackOnItsPage() {
        HandlerBoot.boot();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WVCallBackContext cb = new WVCallBackContext(null);
        // Navigator.back, called with the page as its context and no web view, has to finish that
        // page.
        assertTrue(WVPluginManager.call(page, null, "Navigator", "back", "{}", cb));
        assertTrue(page.isFinishing());
    }
}
