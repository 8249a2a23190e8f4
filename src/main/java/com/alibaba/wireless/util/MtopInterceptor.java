/*
 * Exposes successful Mtop responses as an RxJava stream by hooking filters into the Mtop SDK on
 * subscribe. Each subscription takes the Mtop instance for the application context. If the SDK
 * reports itself initialized and has a filter manager, it registers one before-filter and one
 * after-filter; otherwise it throws, and RetryWithDelayV2(3, 2000) decides whether to subscribe
 * again. The after-filter pushes each successful response's context into the emitter, so items
 * arrive on whichever thread runs the filters and the stream never completes by itself.
 */
package com.alibaba.wireless.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.tracker.LstTracker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import lst.wireless.alibaba.com.cart.ActivityInfoProvider;
import lst.wireless.alibaba.com.cart.RetryWithDelayV2;
import lst.wireless.alibaba.com.cart.Utils;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IAfterFilter;
import mtopsdk.framework.filter.IBeforeFilter;
import mtopsdk.mtop.global.MtopConfig;
import mtopsdk.mtop.intf.Mtop;

public class MtopInterceptor {

    public static Observable<MtopContext> registerMtopContextObservable(final Context context) {
        return Observable.create(new ObservableOnSubscribe<MtopContext>() {
            @Override
            public void subscribe(final ObservableEmitter<MtopContext> emitter) throws Exception {
                Mtop mtop = Mtop.instance(context.getApplicationContext());
                if (mtop.checkMtopSDKInit()) {
                    MtopConfig config = mtop.getMtopConfig();
                    if(config.filterManager == null) {
                        // Reports the missing filter manager to the tracker before failing, so
                        // every failed attempt is recorded.
                        LstTracker.newCustomEvent("AddCartComponent")
                                .control("filterManager").property("addFilter", "false").send();
                        throw new RuntimeException("filterManager为空");
                    }
                    // Filters are not removed on dispose, so each subscription that reaches here
                    // adds another pair to the shared filter manager.
                    config.filterManager.addBefore(new IBeforeFilter() {
                        @Override
                        public String doBefore(MtopContext mtopContext) {
                            try {
                                if ("mtop.1688.lstm.home.index.query".equals(mtopContext.mtopRequest.getApiName())) {
                                    Log.i("JobSet", "home.query:" + JSON.toJSONString(mtopContext.mtopRequest));
                                }
                                // Derives an id from the request's seqNo and caches it with
                                // ActivityInfoProvider before the request goes out.
                                ActivityInfoProvider.getInstance().cacheActivityIdWithPageId(Utils.generateActivityId(mtopContext.seqNo));
                            } catch (Exception e) {
                                // Errors are only tracked, and the filter still returns CONTINUE,
                                // so this hook never stops or aborts a request.
                                LstTracker.newCustomEvent("AddCartComponent").control("addBeforeFilter").property("excep", Log.getStackTraceString(e)).send();
                            }
                            return "CONTINUE";
                        }

                        @Override
                        public String getName() {
                            return "addCartComponentBefore";
                        }
                    });
                    config.filterManager.addAfter(
                            new IAfterFilter() {
                                @Override
                                public String doAfter(MtopContext mtopContext) {
                                    try {
                                        if ("mtop.1688.lstm.home.index.query".equals(mtopContext.mtopRequest.getApiName())
                                                && mtopContext.mtopResponse != null && mtopContext.mtopResponse.getBytedata() != null) {
                                            // Logs only for the home query API when a body exists,
                                            // decoding the bytes with the platform default
                                            // charset.
                                            Log.i("JobSet", "home.response:" + new String(mtopContext.mtopResponse.getBytedata()));
                                        }
                                        // Failed or missing responses are skipped rather than sent
                                        // as errors, so subscribers only see successful calls.
                                        if (mtopContext.mtopResponse != null && mtopContext.mtopResponse.isApiSuccess()) {
                                            emitter.onNext(mtopContext);
                                        }
                                    } catch (Throwable e) {
                                        // Catches Throwable, wider than the before-filter, so even
                                        // an exception thrown while delivering onNext is tracked
                                        // instead of reaching the SDK.
                                        LstTracker.newCustomEvent("AddCartComponent").control("mtopInterceptor")
                                                .property("excep", Log.getStackTraceString(e)).send();
                                    }
                                    return "CONTINUE";
                                }

                                @Override
                                public String getName() {
                                    return "addCartComponent";
                                }
                            });

                } else {
                    throw new RuntimeException("Mtop SDK not initialized");
                }
            }
        }).retryWhen(new RetryWithDelayV2(3, 2000));
    }
}
