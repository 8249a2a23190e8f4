/*
 * Calls the turbo presenter's addToCart directly with one offer line and checks which callback it
 * answers on a recording view. add polls up to 300 times at 10 ms each, about three seconds, until
 * a tip or an error arrives, and then returns the view as it stands.
 */
package com.alibaba.wireless.lst.page.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.PageTestBase;

import org.junit.Test;

import java.util.Collection;
import java.util.Collections;

public class SkuAddToCartTest extends PageTestBase {

    /**
     * Sheet keeps only the last value given to each callback. A field still null means that
     * callback never came.
     */
    static class Sheet implements SkuContract.TurboView {
        String tip;
        String error;
        Collection<Object> added;

        @Override
        public void onOffersAdded(Collection<Object> offers) {
            added = offers;
        }

        @Override
        public void showTip(String text) {
            tip = text;
        }

        @Override
        public void showError(String text) {
            error = text;
        }
    }

    private Sheet add(String offerId, int quantity) throws InterruptedException {
        Sheet sheet = new Sheet();
        Collection<Object> offers = Collections.<Object>singletonList(
                new JSONObject().fluentPut("offerId", offerId).fluentPut("quantity", quantity));
        new SkuTurboPresenter(sheet).addToCart(offers);
        // The loop ends on whichever of tip or error comes first. If neither arrives, both stay
        // null and the asserts on error fail.
        for (int i = 0; i < 300 && sheet.tip == null && sheet.error == null; i++) {
            idle(10);
        }
        return sheet;
    }

    @Test
    public void moreThanTheStockIsRefused() throws Exception {
        // A quantity of 76 is refused with the limit message, and onOffersAdded is never called.
        Sheet sheet = add("600000011", 76);
        assertEquals("超出限购", sheet.error);
        assertNull(sheet.added);
    }

    @Test
    public void nothingChosenAsksToChooseGoods() throws Exception {
        // A quantity of 0 counts as nothing chosen.
        Sheet sheet = add("600000011", 0);
        assertEquals("请选择商品", sheet.error);
        assertNull(sheet.added);
    }
}
