/*
 * Exercises the network service under Robolectric, with setUp booting the app before every test.
 * Services.net().api turns annotated interfaces into RxJava Observables. The tests cover a served
 * API, the error mapping for an API the server lacks, and the BCPrefetchManager querySign callback
 * path. They also check the io threads used by sequential DeliverBO requests. The asynchronous
 * tests drive the main looper by hand in polling loops, so callbacks posted to it get a chance to
 * run.
 */
package com.alibaba.wireless.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.HandlerBoot;
import com.alibaba.wireless.lstretailer.deliver.mtop.DeliverBO;
import com.alibaba.wireless.net.NetError;
import com.alibaba.wireless.widget.MtopError;
import com.alibaba.wireless.service.net.NetDataListener;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.task.BCPrefetchManager;
import com.alibaba.wireless.task.QuerySignApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetServiceTest {

    public interface MissingApi {
        @Api("mtop.alibaba.lst.nothing.here")
        Observable<JSONObject> nothing();
    }

    @Before
    public void setUp() {
        HandlerBoot.boot();
    }

    @Test
    public void servedApiAnswersFromTheServer() {
        // toBlocking().first() waits on the test thread for the first JSON answer, so no looper
        // driving is needed here.
        JSONObject answer = Services.net().api(QuerySignApi.class).querySign().toBlocking().first();
        assertEquals("L10001", answer.getJSONObject("model").getString("leadsId"));
    }

    @Test
    public void unknownApiSurfacesNotFound() {
        AtomicReference<Throwable> error = new AtomicReference<>();
        // The assertions read the stored error right after subscribe returns, so this test relies
        // on the error being delivered before subscribe returns.
        Services.net().api(MissingApi.class).nothing().subscribe(o -> { }, error::set);
        assertTrue(error.get() instanceof NetError);
        // The NetError's retCode goes through MtopError.getErrorDesc, and the expected description
        // is the service-does-not-exist text.
        assertEquals("服务不存在", MtopError.getErrorDesc(((NetError) error.get()).retCode).desc);
    }

    @Test
    public void querySignSetsTheDeepMixFlagFromTheServerAnswer() throws Exception {
        // The flag is forced to true first, so the final assertFalse shows that querySign
        // overwrote it from the server's answer rather than leaving it as it was.
        BCPrefetchManager.get().setEnableBCDeepMixIndexPage(true);
        AtomicReference<Boolean> got = new AtomicReference<>();
        BCPrefetchManager.get().querySign(new BCPrefetchManager.BCPrefetchCallback() {
            public void onCompleted() { }
            public void onError(Throwable e) { }
            public void onNext(boolean enableDeepMix) { got.set(enableDeepMix); }
        });
        // Polls up to 200 times with 10 ms sleeps, about two seconds in all. Each round idles the
        // main looper so callbacks posted there run, and the loop stops as soon as onNext has
        // stored a value.
        for (int i = 0; i < 200 && got.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.FALSE, got.get());
        assertFalse(BCPrefetchManager.get().isEnableBCDeepMixIndexPage());
    }

    /**
     * Counts the live threads whose names start with RxIoScheduler-, the prefix RxJava gives its
     * io scheduler workers.
     */
    private static long ioThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("RxIoScheduler-")).count();
    }

    @Test
    public void eachAsyncRequestGivesItsIoThreadBack() throws Exception {
        long before = ioThreads();
        // With 5 io threads before the loop, 8 requests run one after another. If each request
        // kept its worker, the count would grow by about one per request.
        for (int i = 0; i < before + 3; i++) { // more requests than io threads there were
            CountDownLatch answered = new CountDownLatch(1);
            DeliverBO.instance().getOrderInfo(8700000002L, new NetDataListener() {
                public void onDataArrive(NetResult result) { answered.countDown(); }
                public void onProgress(String key, int a, int b) { }
            });
            // Each request must answer within 5 seconds before the next starts, so requests never
            // overlap and a returned worker can be reused.
            assertTrue(answered.await(5, TimeUnit.SECONDS));
            Thread.sleep(50); // its worker done
        }
        // Allows one thread above the starting count. For example, 5 before passes with at most 6
        // after.
        assertTrue(before + " io threads before, " + ioThreads() + " after", ioThreads() <= before + 1);
    }
}
