package com.alibaba.wireless.lst.page.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.lst.business.widgets.SKURouter;
import com.alibaba.wireless.CBoot;
import com.alibaba.wireless.lst.page.NavPageTest;
import com.alibaba.wireless.lst.page.category.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class SkuSheetTest extends NavPageTest {

    @Test
    public void anAddToCartTapOpensTheSheetAndAddsTheChosenGoods() throws Exception {
        CBoot.boot();
        SKURouter.gotoOffer(app, "600000002");
        next();
        idle(700);
        Activity sheet = next();
        String s = screen(sheet);
        assertTrue(s, s.contains("纯净水 380ml×24瓶") && s.contains("500箱可售") && s.contains("共1箱"));

        sheet.findViewById(R.id.p_sku_dialog_move_to_cart_tv).performClick();
        idle(500);
        assertEquals("[已加入进货单]", String.valueOf(texts(ShadowToast.getLatestToast().getView(), new ArrayList<>())));
    }
}
