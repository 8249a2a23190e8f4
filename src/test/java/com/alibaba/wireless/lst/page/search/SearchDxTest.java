/*
 * Exercises three DinamicX pieces used by the search cards without opening a search page: an event
 * handler, a data parser and the flip-roll widget. Each test builds a bare activity. It then calls
 * card, which starts the TurboX launch job and wraps a new engine for the lst_search business in a
 * runtime context tied to that activity. Events and parsers are reached only by their numeric
 * keys, so the tests depend on what is registered under those keys and not on any template.
 */
package com.alibaba.wireless.lst.page.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.alibaba.lst.Boot;
import com.alibaba.fastjson.JSON;
import com.alibaba.mmcHmjs.common.core.launch.jobs.TurboXJob;
import com.alibaba.wireless.mmc.mmc_dx.widget.DXFlipRollViewWidgetNode;
import com.alibaba.wireless.lst.page.PageTestBase;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchDxTest extends PageTestBase {

    /**
     * The launch job is started before the engine is created so that what it sets up is in place
     * for the engine. Each call starts it again.
     */
    private DXRuntimeContext card(Activity page) {
        new TurboXJob().start(app);
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("lst_search").build());
        return new DXRuntimeContext(engine, page);
    }

    @Test
    public void aCardsArrivalReminderIsSetAndTold() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DXRuntimeContext ctx = card(page);
        // The event's arguments are an offer id and a flag, both given as strings. The result is
        // read back only from the latest toast, after the looper has idled.
        ctx.getEngine().dispatchEvent(-1002549438472600756L, new DXEvent(0), new Object[]{"600000009", "false"}, ctx);
        idle(500);
        assertEquals("[已设置到货提醒]", String.valueOf(texts(ShadowToast.getLatestToast().getView(), new java.util.ArrayList<>())));
    }

    @Test
    public void lstHasPermissionIsFalseUntilTheUserMayTrade() throws Exception {
        Boot.services(); // a fresh start: no trading right kept yet
        DXRuntimeContext ctx = card(Robolectric.buildActivity(Activity.class).setup().get());
        // After a fresh service start no trading right is stored, so the parser must return false,
        // which assertEquals compares in boxed form.
        assertEquals(false, ctx.getEngine().evalDataParser(-5220867232907417432L, new Object[0], ctx));
    }

    @Test
    public void aFlipRollViewLeftAtItsDefaultFlipsSideways() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DXWidgetNode node = card(page).getEngine().getWidget(DXFlipRollViewWidgetNode.DXFLIPROLLVIEW_FLIPROLLVIEW).build(null);
        // An interval of 500 lets the first flip happen within waitFor. The two list items give
        // the roll a second child to slide in.
        node.setAttribute(DXFlipRollViewWidgetNode.DXFLIPROLLVIEW_INTERVAL, 500);
        node.setAttribute(DXFlipRollViewWidgetNode.DXFLIPROLLVIEW_LISTDATA, JSON.parseArray("[{\"desc\":\"a\"},{\"desc\":\"b\"}]"));
        ViewGroup roll = (ViewGroup) node.createView(page);
        assertTrue(Boot.waitFor(() -> roll.getChildAt(1).getVisibility() == View.VISIBLE)); // the first flip: the second row slides in
        Animation slideIn = shadowOf(roll.getChildAt(1)).getAnimations().get(0);
        // The animation is initialized as if for a 100 by 100 view inside a 100 by 100 parent, so
        // relative offsets resolve to pixels. At its start time the second row sits 100 to the
        // right and 0 down, which means it slides in sideways.
        slideIn.initialize(100, 100, 100, 100);
        Transformation t = new Transformation();
        slideIn.getTransformation(slideIn.getStartTime(), t);
        float[] at = new float[9];
        t.getMatrix().getValues(at);
        assertEquals("[100.0, 0.0]", "[" + at[Matrix.MTRANS_X] + ", " + at[Matrix.MTRANS_Y] + "]");
    }
}
