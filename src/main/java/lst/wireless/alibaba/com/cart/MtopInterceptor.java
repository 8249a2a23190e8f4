/*
 * Turns network traffic into a stream by adding two filters to the request SDK's filter chain.
 * Before each request, one filter caches the current top page in ActivityInfoProvider under an id
 * derived from the request's sequence number. After each response, the other emits the request
 * context to the subscriber when the API reported success. Both filters turn their own exceptions
 * into tracker events and always return CONTINUE. The stream does not complete; setup failures
 * raise an error so that it can be retried.
 */
package lst.wireless.alibaba.com.cart;

import android.content.Context;
import android.util.Log;

import com.alibaba.wireless.lst.tracker.LstTracker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IAfterFilter;
import mtopsdk.framework.filter.IBeforeFilter;
import mtopsdk.mtop.global.MtopConfig;
import mtopsdk.mtop.intf.Mtop;

public class MtopInterceptor {
    /**
     * Each subscription registers a before and an after filter, but only once the SDK is
     * initialised. Before that, the subscription fails so that it is retried.
     */
    public static Observable<MtopContext> registerMtopContextObservable(final Context context){
        // Filters are added inside subscribe, so calling this method alone registers nothing; a
        // failed attempt is resubscribed by RetryWithDelayV2 with arguments 3 and 2000.
        return Observable.create(new ObservableOnSubscribe<MtopContext>() {
            @Override
            public void subscribe(final ObservableEmitter<MtopContext> emitter) throws Exception {
                if (Mtop.instance(context.getApplicationContext()).checkMtopSDKInit()) {
                    MtopConfig mtopConfig = Mtop.instance(context.getApplicationContext()).getMtopConfig();
                    // A missing filter manager is tracked and then thrown, so the attempt fails
                    // and is retried instead of emitting nothing.
                    if (mtopConfig.filterManager == null) {
                        LstTracker.newCustomEvent("AddCartComponent")
                                .control("filterManager")
                                .property("addFilter", "false")
                                .send();
                        throw new RuntimeException("filterManager为空");
                    } else {
                        mtopConfig.filterManager.addBefore(new IBeforeFilter() {
                            @Override
                            public String doBefore(MtopContext mtopContext) {

                                try {
                                    // The same derived id lets the page be fetched once later
                                    // through getPageIdByActivityId.
                                    ActivityInfoProvider.getInstance().cacheActivityIdWithPageId(Utils.generateActivityId(mtopContext.seqNo));
                                } catch (Exception e) {
                                    LstTracker.newCustomEvent("AddCartComponent")
                                            .control("addBeforeFilter")
                                            .property("excep", Log.getStackTraceString(e))
                                            .send();
                                }

                                return "CONTINUE";

                            }

                            @Override
                            public String getName() {
                                return "addCartComponentBefore";
                            }
                        });

                        mtopConfig.filterManager.addAfter(new IAfterFilter() {
                            @Override
                            public String doAfter(MtopContext mtopContext) {
                                try {


                                    // Missing responses and API failures are dropped, so
                                    // subscribers see successes only.
                                    if (mtopContext.mtopResponse != null && mtopContext.mtopResponse.isApiSuccess()) {
                                        // Emits on whatever thread runs the after filter;
                                        // subscribers switch threads with observeOn.
                                        emitter.onNext(mtopContext);
                                    }

                                } catch (Throwable e) {
                                    LstTracker.newCustomEvent("AddCartComponent")
                                            .control("mtopInterceptor")
                                            .property("excep", Log.getStackTraceString(e))
                                            .send();
                                }

                                return "CONTINUE";

                            }

                            @Override
                            public String getName() {
                                return "addCartComponent";
                            }
                        });
                    }
                } else {
                    // Thrown so the retry operators resubscribe later, once the SDK may be ready.
                    throw new RuntimeException("Mtop SDK not initialized");
                }
            }
        }).retryWhen(new RetryWithDelayV2(3, 2000));
    }
}
