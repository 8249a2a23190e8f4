/*
 * Tests two toggles on the signed-in offer detail page: the favourite area, and the
 * arrival-reminder button of a sold-out offer. Each test reads the current label first and expects
 * the opposite one after a tap, so it passes whichever state the shared store holds. A newly set
 * favourite is then followed through the menu to the favourites list link.
 */
package com.alibaba.wireless.lst.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alibaba.lst.Boot;
import com.alibaba.wireless.lst.page.NavPageTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class DetailFavoriteTest extends NavPageTest {

    private DetailActivity signedInDetail(String offerId) throws Exception {
        Boot.services();
        Boot.login(app);
        return (DetailActivity) go("router://lst_page_detail?offerId=" + offerId);
    }

    @Test
    public void aSignedInFavoriteTapFavorsTheOfferAndLinksTheFavoritesList() throws Exception {
        DetailActivity page = signedInDetail("600000003");
        TextView label = page.findViewById(R.id.favouritesText);
        // The label reads 取消收藏 ("unfavourite") when the offer is already favoured; after the tap
        // the other label is expected.
        boolean was = "取消收藏".equals(label.getText().toString());
        page.findViewById(R.id.favouritesArea).performClick();
        idle(300);
        assertEquals(was ? "收藏" : "取消收藏", label.getText().toString());
        // The menu's favourites link, carrying isAttention=true, is checked only after the offer
        // has just been favoured.
        if (!was) {
            page.findViewById(R.id.menu_fav).performClick();
            idle(100);
            assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("isAttention=true"));
        }
    }

    @Test
    public void aSoldOutOffersButtonSetsTheArrivalReminderWithAToast() throws Exception {
        DetailActivity page = signedInDetail("600000004");
        TextView button = page.findViewById(R.id.actionText);
        boolean was = "取消到货提醒".equals(button.getText().toString());
        page.findViewById(R.id.actionButton).performClick();
        idle(300);
        // The expected toast follows the earlier state: with a reminder already set, the tap
        // cancels it; otherwise it sets one.
        assertEquals("[" + (was ? "已取消到货提醒" : "已设置到货提醒") + "]", String.valueOf(texts(ShadowToast.getLatestToast().getView(), new ArrayList<>())));
        assertEquals(was ? "到货提醒" : "取消到货提醒", button.getText().toString());
        // the favourites area makes way for the button; the button stays on screen
        assertFalse(page.findViewById(R.id.favouritesArea).isShown());
        assertTrue(button.isShown());
    }
}
