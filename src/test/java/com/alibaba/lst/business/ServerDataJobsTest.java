/*
 * Exercises code that fetches data from the server through the local Gateway: DX template configs,
 * favorites, the server time gap and the recommendation feed. Tests seed or read the Gateway's
 * store and start the code under test. They then use Boot.waitFor or Boot.await to run the main
 * looper until results arrive, so the Rx work finishes inside the test.
 */
package com.alibaba.lst.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.Boot;
import com.alibaba.lst.business.api.ApiException;
import com.alibaba.lst.business.api.FavoriteApi;
import com.alibaba.lst.business.dxconfig.DXTemplatesConfigCenter;
import com.alibaba.lst.business.recommend.RecommendComponent;
import com.alibaba.lst.business.recommend.RecommendContract;
import com.alibaba.lst.business.recommend.RecommendHeadItem;
import com.alibaba.lst.business.recommend.RecommendLineItem;
import com.alibaba.wireless.lst.common.utils.SharedPreferenceUtil;
import com.alibaba.lst.business.timestamp.TimeStampManager;
import com.alibaba.mmcHmjs.common.core.launch.jobs.DXTemplatesConfigJob;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import localgateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerDataJobsTest {

    @Test
    public void dxTemplateConfigJobFillsTheConfigCenterFromTheServer() throws Exception {
        Application app = Boot.services();
        JSONObject content = new JSONObject().fluentPut("name", "lst_offer_card").fluentPut("version", 3);
        // Seeds one template, with tplId "card", under MULTI-TPLS for scene "e23home" before the
        // job runs. Its content object is what getConfig hands back later.
        Gateway.getInstance().store().object("resources").getJSONObject("MULTI-TPLS").put("e23home",
                new JSONArray().fluentAdd(new JSONObject().fluentPut("tplId", "card").fluentPut("content", content)));
        new DXTemplatesConfigJob().start(app);
        // The job fills the config center asynchronously. waitFor polls up to 200 times, 25 ms
        // apart (about 5 s), running the main looper before each check.
        assertTrue(Boot.waitFor(() -> DXTemplatesConfigCenter.get().getConfig("e23home", "card") != null));
        assertEquals("lst_offer_card", DXTemplatesConfigCenter.get().getConfig("e23home", "card").getString("name"));
        // Exactly one template is stored for the scene, and an unknown tplId gives null rather
        // than an error.
        assertEquals(1, DXTemplatesConfigCenter.get().getConfigList("e23home").size());
        assertNull(DXTemplatesConfigCenter.get().getConfig("e23home", "other"));
    }

    @Test
    public void favoriteAddFindBatchRemove() throws Exception {
        Application app = Boot.services();
        String offer = "600000007";
        // await collects every onNext item. A single true item from add means the server accepted
        // it.
        assertEquals(Arrays.asList(true), Boot.await(FavoriteApi.add(app, offer)));
        assertEquals(Arrays.asList(true), Boot.await(FavoriteApi.find(offer)));
        // findBatch emits one map from offer id to its favorite flag. The id that was never added
        // maps to false.
        HashMap<?, ?> batch = (HashMap<?, ?>) Boot.await(FavoriteApi.findBatch(Arrays.asList(offer, "600000008"))).get(0);
        assertEquals(true, batch.get(offer));
        assertEquals(false, batch.get("600000008"));
        assertEquals(Arrays.asList(true), Boot.await(FavoriteApi.remove(app, offer)));
        // After removal, find completes without emitting anything. The list is empty rather than
        // holding false.
        assertEquals("find emits nothing for an offer not favored", 0, Boot.await(FavoriteApi.find(offer)).size());
    }

    @Test
    public void favoriteAddOfAnUnknownOfferFailsWithTheServerCode() throws Exception {
        // await adds an error as the last item. Here it is the only item, and it must be an
        // ApiException.
        List<Object> items = Boot.await(FavoriteApi.add(Boot.services(), "e38-no-such-offer"));
        assertEquals(1, items.size());
        assertTrue(String.valueOf(items), items.get(0) instanceof ApiException);
    }

    @Test
    public void serverTimeComesFromTheServerAndItsGapIsKept() throws Exception {
        Application app = Boot.services();
        // A fresh manager is used rather than instance(app), so its init observable runs in this
        // test.
        TimeStampManager manager = new TimeStampManager(app);
        Boot.await(manager.getInitTimeStampObservable());
        // The gap must be stored under "TimeStampManager.GapTime" in the "TimeStampManager.SP"
        // preferences.
        assertTrue(app.getSharedPreferences("TimeStampManager.SP", Context.MODE_PRIVATE).contains("TimeStampManager.GapTime"));
        // The corrected time must be within 5 s of the local clock.
        assertTrue(Math.abs(manager.getCurrentTimeStamp() - System.currentTimeMillis()) < 5000);
    }

    /**
     * Loads one page of PURCHASE offers. Returns a one-slot array that holds either the offer list
     * or the failure, whichever the view received. The component tied to the view is destroyed
     * afterwards.
     */
    private static Object[] recommend() throws Exception {
        Object[] got = new Object[1];
        RecommendContract.View view = new RecommendContract.View() {
            @Override
            public void onOffersLoaded(List<AbstractFlexibleItem> offers, boolean hasMore) {
                got[0] = offers;
            }

            @Override
            public void onOffersLoadedFailed(Throwable throwable) {
                got[0] = throwable;
            }
        };
        RecommendComponent.from(view).scene("PURCHASE").loadOffers(false);
        Boot.waitFor(() -> got[0] != null);
        RecommendComponent.destroy(view);
        return got;
    }

    @Test
    public void guessYouLikeShowsAHeadThenRowsOfServerOffers() throws Exception {
        Boot.services();
        List<?> items = (List<?>) recommend()[0];
        assertTrue(items.size() >= 2);
        assertTrue(items.get(0) instanceof RecommendHeadItem);
        assertTrue(items.get(1) instanceof RecommendLineItem);
    }

    @Test
    public void guessYouLikeTurnedOffAnswersAnEmptyList() throws Exception {
        Boot.services();
        // Writing "false" to this tinyui preference switches the feed off, so the load answers an
        // empty list.
        SharedPreferenceUtil.putString("sharepreferences_key_tinyui_file", "lst_global_recommend_switch", "false");
        assertEquals(0, ((List<?>) recommend()[0]).size());
    }
}
