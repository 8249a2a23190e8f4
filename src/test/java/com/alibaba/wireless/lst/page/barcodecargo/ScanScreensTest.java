/*
 * Two checks on the barcode scanner. Its router link opens a screen titled for scanning barcodes
 * to restock, with a prompt to scan a barcode or QR code. The web container's embed registry turns
 * a "cameraView" tag into the scanner's camera preview view.
 */
package com.alibaba.wireless.lst.page.barcodecargo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.taobao.windvane.embed.WVEVManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.HandlerBoot;
import com.alibaba.wireless.lst.page.NavPageTest;
import com.alibaba.wireless.lst.page.barcodecargo.scanner.CameraViewEmbeded;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScanScreensTest extends NavPageTest {

    @Test
    public void theScanLinkOpensTheScannerAskingForABarcode() throws Exception {
        String s = screen(go("router://lst_page_barcode_cargo"));
        assertTrue(s, s.contains("扫条码补货") && s.contains("请扫条形码/二维码"));
    }

    @Test
    public void aWebPagesCameraViewTagGetsTheScannerPreview() {
        // The boot step runs before createEmbedView, which must find a view for the "cameraView"
        // name; no navigation is needed, so a bare FragmentActivity hosts it.
        HandlerBoot.boot();
        Activity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View view = WVEVManager.createEmbedView("cameraView", page);
        assertTrue(String.valueOf(view), view instanceof CameraViewEmbeded);
    }
}
