package com.alibaba.wireless.lst.page.detail;

import static org.junit.Assert.assertTrue;

import com.alibaba.wireless.lst.page.NavPageTest;

import org.junit.Test;

public class DetailPageTest extends NavPageTest {

    @Test
    public void theDetailLinkShowsTheOfferWithItsSpecsAndCartButton() throws Exception {
        String s = screen(go("router://lst_page_detail?offerId=600000001"));
        assertTrue(s, s.contains("天然矿泉水 550ml×24瓶"));
        assertTrue(s, s.contains("1箱起订"));
        assertTrue(s, s.contains("标准装、整托(20箱)"));
        assertTrue(s, s.contains("加入进货单"));
    }
}
