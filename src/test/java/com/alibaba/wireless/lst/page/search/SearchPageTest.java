/*
 * Walks the search page opened by its route. Typing fills suggestions, and the search action shows
 * result cards drawn by DinamicX, stores the word in history and lets a tap open the offer's
 * detail. A template's event can also start a search. cards walks the view tree depth first and
 * turns each DXRootView it meets into one entry of its texts joined with |, so each entry of the
 * list is one card's text in tree order.
 */
package com.alibaba.wireless.lst.page.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.mmcHmjs.common.core.launch.jobs.TurboXJob;
import com.alibaba.wireless.lst.page.NavPageTest;
import com.alibaba.wireless.mmc.mmc_dx.action.DXEventHandlerEvent;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SearchPageTest extends NavPageTest {

    /** What the result cards show: the text the DX renderer draws into each card. */
    static List<String> cards(View v, List<String> out) {
        // The walk does not stop at a DXRootView; it goes on into the root's children, so a
        // DXRootView nested inside another would add an entry of its own.
        if (v instanceof DXRootView) {
            out.add(String.join("|", texts(v, new ArrayList<>())));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                cards(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void typingShowsSuggestionsAndSearchingShowsTheOffers() throws Exception {
        new TurboXJob().start(app);
        Activity page = go("router://lst_page_search");
        EditText box = page.findViewById(R.id.edit_search);
        box.setText("矿泉");
        idle(300);
        String s = screen(page);
        // A suggestion row shows the category and keyword, followed by the title of the matching
        // offer.
        assertTrue(s, s.contains("饮料 矿泉水|天然矿泉水 550ml×24瓶"));

        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(500);
        screen(page);
        List<String> shown = cards(page.getWindow().getDecorView(), new ArrayList<>());
        // The first card's text is its title and its price joined by a line break, because both
        // are drawn inside one DX view.
        assertEquals("天然矿泉水 550ml×24瓶\n¥28.80/箱", shown.get(0));
        // After the search the typed word heads the repository's history.
        assertEquals("矿泉", SearchRepository.provide().getHistory().get(0).text);
        // a tap on the card asks for that offer's detail
        assertTrue(click(page.findViewById(R.id.id_result_list), shown.get(0)));
        // The started activity's data carries the id of the offer whose card was tapped.
        assertEquals("600000001", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("offerId"));
    }

    @Test
    public void aTemplatesSearchRequestShowsItsResults() throws Exception {
        Activity page = go("router://lst_page_search");
        new TurboXJob().start(app);
        // a template's tap on its search event: the registered "event" handler publishes it on the channel
        DXRuntimeContext ctx = new DXRuntimeContext(new DinamicXEngine(new DXEngineConfig.Builder("lst_search").build()), page);
        ctx.setNativeView(new View(page));
        // The arguments are the channel name and a JSON payload whose keywords field names the
        // search. The page was opened first, so it is there to receive the event.
        ctx.getEngine().dispatchEvent(DXEventHandlerEvent.DX_EVENT_EVENT, new DXEvent(0), new Object[]{"lst_new_search", "{\"keywords\":\"饼干\"}"}, ctx);
        idle(500);
        screen(page);
        List<String> shown = cards(page.getWindow().getDecorView(), new ArrayList<>());
        // The whole card list is the failure message, so a failure shows what was drawn.
        assertTrue(String.valueOf(shown), !shown.isEmpty() && shown.get(0).contains("饼干"));
    }
}
