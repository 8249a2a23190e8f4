/*
 * Exercises the coupon apply event handler of a template engine configured for lst_detail. A
 * runtime context built on a bare activity dispatches the apply event twice, and a bus subscriber
 * on that same activity counts the DetailCouponApplyEvent objects that get posted. An argument
 * that is not a JSON object posts nothing, while an empty JSON object posts one.
 */
package com.alibaba.wireless.lst.page.detail.dinamic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.lst.page.detail.events.DXDetailCouponApplyEventHandler;
import com.alibaba.wireless.lst.page.detail.events.DetailCouponApplyEvent;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.alibaba.mmcHmjs.common.core.launch.jobs.TurboXJob;
import com.alibaba.wireless.lst.page.PageTestBase;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DinamicXEngine;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class DetailDxTest extends PageTestBase {

    @Test
    public void aTemplatesCouponApplyTapReachesTheDetailPage() {
        new TurboXJob().start(app);
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("lst_detail").build());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DXRuntimeContext ctx = new DXRuntimeContext(engine, page);
        ctx.setRootView(new DXRootView(page));
        final List<DetailCouponApplyEvent> got = new ArrayList<>();
        // The subscription is keyed by the same activity that the runtime context holds, so events
        // posted for that activity reach got.
        EasyRxBus.with(page).subscribe(DetailCouponApplyEvent.class, new SubscriberAdapter<DetailCouponApplyEvent>() {
            @Override
            public void onNext(DetailCouponApplyEvent e) {
                got.add(e);
            }
        });
        // Both dispatches use the same event id, event and context and differ only in their
        // argument, so the counts show how the handler checks that argument.
        engine.dispatchEvent(DXDetailCouponApplyEventHandler.DX_EVENT_LST_DETAIL_COUPON_APPLY, new DXEvent(0), new Object[]{"not a map"}, ctx);
        assertEquals(0, got.size());
        engine.dispatchEvent(DXDetailCouponApplyEventHandler.DX_EVENT_LST_DETAIL_COUPON_APPLY, new DXEvent(0), new Object[]{new JSONObject()}, ctx);
        assertEquals(1, got.size());
    }
}
