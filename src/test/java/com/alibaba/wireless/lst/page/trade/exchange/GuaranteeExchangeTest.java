/*
 * Drives the guarantee exchange submit through a real DinamicX event dispatch and checks what the
 * user is told. The submit helper starts TurboX and builds a bare activity whose content is a
 * DXRootView carrying the exchange template and the form data. It then dispatches the submit-apply
 * event on a fresh engine and returns the latest toast. The first test also listens on the event
 * bus and expects exactly one page refresh after a successful apply. The second test feeds one bad
 * field per call.
 */
package com.alibaba.wireless.lst.page.trade.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.core.RefreshDataSourceEvent;
import com.alibaba.mmcHmjs.common.core.launch.jobs.TurboXJob;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.PageTestBase;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class GuaranteeExchangeTest extends PageTestBase {

    private String submit(String seller, String quantity, String reason) throws Exception {
        new TurboXJob().start(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DXRootView form = new DXRootView(page);
        DXTemplateItem template = new DXTemplateItem();
        template.name = "lst_exchange_page";
        form.setDxTemplateItem(template);
        // The arguments are spliced into the JSON text unescaped, so they must not hold quotes or
        // backslashes; the quantity goes in as a string, and "0" stands for no quantity chosen.
        form.setData(JSONObject.parseObject("{\"sellerUserId\":\"" + seller + "\",\"reason\":\"" + reason
                + "\",\"offerList\":[{\"offerId\":\"600000001\"}],\"data\":{\"currentQuantity\":\"" + quantity + "\",\"exchangeComment\":\"临期\"}}"));
        page.setContentView(form);
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("lst_exchange").build());
        DXRuntimeContext context = new DXRuntimeContext(engine, page);
        context.setRootView(form);
        // The assert requires the engine to report the event as handled; all it gets is the event
        // id, an empty argument array and the context whose root view is the form.
        assertTrue(engine.dispatchEvent(DXGuaranteeSubmitApplyEventHandler.DX_EVENT_GUARANTEESUBMITAPPLY, new DXEvent(0), new Object[0], context));
        // Only the latest toast is read, so this pause must outlast the submit's reply; whatever
        // toast was shown last by then is returned.
        idle(1500);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anExchangeIsAppliedAndThePageRefreshes() throws Exception {
        List<Object> refreshed = new ArrayList<>();
        EasyRxBus.getDefault().subscribe(RefreshDataSourceEvent.class, new rx.Subscriber<RefreshDataSourceEvent>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
            }

            public void onNext(RefreshDataSourceEvent e) {
                refreshed.add(e);
            }
        });
        assertEquals("申请成功", submit("s1", "2", "临期"));
        // Exactly one RefreshDataSourceEvent is expected: none means the page was not told to
        // reload, and two would mean a double refresh.
        assertEquals(1, refreshed.size());
    }

    @Test
    public void aQuantityAndAReasonAreNeededAndAnUnknownSellerIsRefused() throws Exception {
        assertEquals("请选择数量", submit("s1", "0", "临期"));
        assertEquals("请选择原因", submit("s1", "1", ""));
        assertEquals("订单不存在", submit("nobody", "1", "临期"));
    }
}
