package com.alibaba.wireless.easybus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

public class EasyRxBusTest {

    @Test
    public void aContextBusStopsDeliveringOnceItsContextIsRemoved() {
        final List<String> got = new ArrayList<>();
        Object page = new Object();
        EasyRxBus.with(page).subscribe(String.class, new rx.Subscriber<String>() {
            public void onCompleted() { }
            public void onError(Throwable e) { }
            public void onNext(String s) { got.add(s); }
        });
        EasyRxBus.with(page).publish(String.class, "a");
        EasyRxBus.removeContext(page);
        EasyRxBus.with(page).publish(String.class, "b");
        assertEquals(Arrays.asList("a"), got);
    }

    @Test
    public void stickyEventReachesLaterSubscribersOfTheCachedBus() {
        final List<Integer> got = new ArrayList<>();
        EasyRxBus.getDefault().publishSticky(Integer.class, 7);
        EasyRxBus.getCached(Integer.class).subscribe(new Action1<Integer>() {
            public void call(Integer i) { got.add(i); }
        });
        assertEquals(Arrays.asList(7), got);
    }
}
