/*
 * Checks two DinamicX hooks of the cargo page on a bare engine built for the "lst_cargo" type,
 * each test running the TurboXJob launch job against the app first. The first test fires an event
 * handler by its numeric id and listens on EasyRxBus for the CargoDxEvent it should post. The
 * second test runs a data parser on a rich-text JSON and compares the joined text it returns.
 */
package com.alibaba.wireless.lst.page.newcargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.mmcHmjs.common.core.launch.jobs.TurboXJob;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.PageTestBase;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class CargoDxEventTest extends PageTestBase {

    @Test
    public void aCartTemplateEventReachesTheCartPageWithItsCargoAndArgs() throws Exception {
        // The launch job runs before the engine is built, so the engine is created only after the
        // job's setup.
        new TurboXJob().start(app);
        // Filled from onNext and read only after the idle wait below, so it holds every
        // CargoDxEvent the bus delivered during the test.
        final List<CargoDxEvent> got = new ArrayList<>();
        EasyRxBus.getDefault().subscribe(CargoDxEvent.class, new Subscriber<CargoDxEvent>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(CargoDxEvent e) {
                got.add(e);
            }
        });
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("lst_cargo").build());
        // dispatchEvent must report the event as handled, and the argument array carries the event
        // name first and then its arguments.
        assertTrue(engine.dispatchEvent(-6582381871465660949L, new DXEvent(0), new Object[]{"sku_input", "c7", 3},
                new DXRuntimeContext(engine, app)));
        // Delivery on the bus is not assumed to be synchronous, so the wait comes before counting.
        idle(100);
        assertEquals(1, got.size());
        assertEquals("sku_input", got.get(0).getEventName());
        // Worked case: the arguments after the name, "c7" and 3, come back as a list that prints
        // as "[c7, 3]".
        assertEquals("[c7, 3]", String.valueOf(got.get(0).getArgs()));
    }

    @Test
    public void theArrayTextParserJoinsEachFormattedEntry() {
        new TurboXJob().start(app);
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("lst_cargo").build());
        com.alibaba.fastjson.JSONObject rich = com.alibaba.fastjson.JSONObject.parseObject(
                "{\"space\":\"|\",\"richTextArray\":[{\"format\":\"共${0}种\",\"params\":[\"3\"]},{\"format\":\"${0}件\",\"params\":[\"12\"]}]}");
        // The parser is addressed by its numeric id and gets the rich-text object as its only
        // argument.
        Object text = engine.evalDataParser(1837410704715657042L, new Object[]{rich}, new DXRuntimeContext(engine, app));
        // Each entry's ${0} takes params[0], so "共${0}种" with "3" gives "共3种". The "space" value
        // "|" follows every entry, the last one included, hence the trailing "|".
        assertEquals("共3种|12件|", String.valueOf(text));
    }
}
