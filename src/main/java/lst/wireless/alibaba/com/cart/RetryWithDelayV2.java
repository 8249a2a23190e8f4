/*
 * Serves as the handler for RxJava retryWhen: each upstream error is reported to the tracker and
 * then turned either into a delayed timer, which causes a resubscription, or into the same error
 * once the attempts are used up. The counter lives on the instance and is never reset, so one
 * instance counts errors across every stream that shares it.
 */
package lst.wireless.alibaba.com.cart;

import android.util.Log;

import com.alibaba.wireless.lst.tracker.LstTracker;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelayV2 implements Function<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private final int retryDelayMillis;
    /**
     * Counts errors handled by this instance, across all subscriptions using it.
     */
    private int retryCount;
    private static final String TAG = "RetryWithDelayV2";

    public RetryWithDelayV2(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> inputObservable) {
        return inputObservable
                .flatMap(new Function<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> apply(Throwable throwable) {
                        LstTracker.newCustomEvent(TAG).control("addMtopFilterManagerExcep")
                                .property("excep", Log.getStackTraceString(throwable)).send();
                        // Pre-increment: with maxRetries 3, errors 1 and 2 get a timer, giving two
                        // retries, and error 3 is propagated. A maxRetries of 1 or less never
                        // retries.
                        if (++retryCount < maxRetries) {
                            return Observable.timer(retryDelayMillis,
                                    TimeUnit.MILLISECONDS);
                        }
                        // Max retries hit. Just pass the error along.
                        return Observable.error(throwable);
                    }
                });
    }
}
