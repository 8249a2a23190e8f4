/*
 * Checks the empty-result scan page. It is opened through its router link with a barcode query
 * parameter, and after half a second of idling the screen must repeat that barcode, show the
 * "guess you like" recommendation heading, and show a per-box price text next to a plus text.
 */
package com.alibaba.wireless.lst.page.barcodecargo;

import static org.junit.Assert.assertTrue;

import com.alibaba.lst.Boot;
import com.alibaba.wireless.lst.page.PageTestBase;
import com.alibaba.wireless.lst.page.barcodecargo.scanempty.ScanBarcodeEmptyActivity;

import org.junit.Test;

public class ScanEmptyTest extends PageTestBase {

    @Test
    public void aBarcodeThatFoundNothingShowsItWithSimilarOffers() throws Exception {
        Boot.services();
        ScanBarcodeEmptyActivity page = open(ScanBarcodeEmptyActivity.class, "router://lst_page_barcode_empty?barcode=6901234567890");
        idle(500);
        String s = screen(page);
        assertTrue(s, s.contains("条码为:6901234567890的商品") && s.contains("猜你喜欢") && s.contains("/箱|+"));
    }
}
