/*
 * Tests the scan screen on top of NavPageTest, which supplies app, navTo, go and screen. Two tests
 * put a code in view through MaAnalyzeAPI.setCodeInView and check that ScanActivity opens the
 * refUrl target with the code added as barCode. A third checks that the bottom tabs of the
 * barcode-cargo page follow the Orange config and whether the user is in the crowd. clearTheView
 * runs after each test and resets the code in view and the login, which are static state that
 * would otherwise carry into the next test.
 */
package com.alipay.android.phone.lst.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.lst.Boot;
import com.alibaba.mmcHmjs.common.core.launch.jobs.LstScanJob;
import com.alibaba.mmcHmjs.hmjs.scan.ScanActivity;
import com.alibaba.wireless.lst.common.utils.SharedPreferenceUtil;
import com.alibaba.wireless.lst.page.NavPageTest;
import com.alipay.android.phone.lst.R;
import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.common.result.ResultMaType;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Collections;

public class ScanScreenTest extends NavPageTest {

    @After
    public void clearTheView() {
        MaAnalyzeAPI.setCodeInView(null, null);
        Login.logout();
    }

    @Test
    public void aBarcodeInViewOpensTheRefUrlWithTheCodeOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // refUrl is encoded so its own query stays inside one parameter; the screen is expected to
        // open it with the barcode appended.
        Intent opened = navTo("app://router.example/scan?refUrl=" + Uri.encode("router://lst_page_search?from=scan"));
        Activity scan = Robolectric.buildActivity(ScanActivity.class, opened).setup().get();
        MaAnalyzeAPI.setCodeInView("6901234567892", ResultMaType.PRODUCT);
        // Advancing one second of looper time lets the scan view pick up the code and post the
        // navigation to the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals("lst_page_search", search.getData().getHost());
        assertEquals("6901234567892", search.getData().getQueryParameter("barCode"));
        // A second getNextStartedActivity returning null shows the code opened one page, even
        // though it stayed in view for the whole second.
        assertNull("opened once", shadowOf(app).getNextStartedActivity());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aScanViewAttachedAgainStillHandsItsCodeToTheScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent opened = navTo("app://router.example/scan?refUrl=" + Uri.encode("router://lst_page_search?from=scan"));
        Activity scan = Robolectric.buildActivity(ScanActivity.class, opened).setup().get();
        View view = scan.findViewById(R.id.scan_view);
        // Removing the view and adding it back detaches and reattaches it. A code read afterwards
        // must still reach the screen and open the search page.
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        parent.addView(view, 0);
        MaAnalyzeAPI.setCodeInView("6901234567892", ResultMaType.PRODUCT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals("6901234567892", search.getData().getQueryParameter("barCode"));
    }

    /** The scanner's tabs as the app starts: the compare tab is for the buyers in its crowd (seed crowd 205418). */
    private String tabsAfterStart() throws Exception {
        // Both tabs are configured as shown, so whether the compare tab actually appears is
        // decided by the crowd check, not by this config.
        OrangeConfig.getInstance().setConfigs("lst_barcode_cargo", Collections.singletonMap("new_scan_bottom_tab",
                "[{\"scene\":\"scan\",\"text\":\"扫条码补货\",\"showTab\":true},{\"scene\":\"comparePrice\",\"text\":\"比价\",\"showTab\":true}]"));
        Boot.services();
        // Writes null for the crowd key so the wait below passes only after LstScanJob has stored
        // a fresh, non-null answer for the current user.
        SharedPreferenceUtil.putString("lst_barcode_cargo", "205418", null);
        new LstScanJob().start(app);
        // Boot.waitFor polls the condition; the assertTrue fails the test if the job never stored
        // its answer.
        assertTrue(Boot.waitFor(() -> SharedPreferenceUtil.getString("lst_barcode_cargo", "205418") != null));
        return screen(go("router://lst_page_barcode_cargo"));
    }

    @Test
    public void theCompareTabShowsOnlyForABuyerInItsCrowd() throws Exception {
        // Logged out, the user is outside the crowd, so only the scan tab shows. After Boot.login,
        // the same start path must show the compare tab.
        Login.logout();
        String s = tabsAfterStart();
        assertTrue(s, s.contains("扫条码补货"));
        assertFalse(s, s.contains("比价"));
        Boot.login(app);
        s = tabsAfterStart();
        assertTrue(s, s.contains("比价"));
    }
}
