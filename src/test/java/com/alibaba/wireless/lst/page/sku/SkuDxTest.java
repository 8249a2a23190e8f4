package com.alibaba.wireless.lst.page.sku;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmcHmjs.common.core.launch.jobs.TurboXJob;
import com.alibaba.wireless.CBoot;
import com.alibaba.wireless.lst.page.NavPageTest;
import com.alibaba.wireless.lst.page.sku.eventhandler.DXAddCargoEventHandler;
import com.alibaba.wireless.nav.Nav;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class SkuDxTest extends NavPageTest {

    @Test
    public void theCartPanelsAddTapAddsItsGoods() throws Exception {
        CBoot.boot();
        Intent extras = new Intent().putExtra("tx_id", "lst_add_cargo").putExtra("json", "{\"data\":{}}");
        Nav.from(app).to(Uri.parse("router://lst_page_turbo_cargo"), extras);
        Activity panel = next();
        new TurboXJob().start(app);
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("lst_add_cargo").build());
        DXRuntimeContext ctx = new DXRuntimeContext(engine, panel);
        ctx.setRootView(new DXRootView(panel));
        JSONObject goods = new JSONObject().fluentPut("600000006", new JSONObject().fluentPut("offerId", "600000006").fluentPut("quantity", 2));
        engine.dispatchEvent(DXAddCargoEventHandler.DX_EVENT_ADDCARGO, new DXEvent(0), new Object[]{goods}, ctx);
        idle(500);
        assertEquals("[已加入进货单]", String.valueOf(texts(ShadowToast.getLatestToast().getView(), new ArrayList<>())));
    }
}
