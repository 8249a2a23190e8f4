/*
 * Runs two long-lived reactive subscriptions on a private background looper thread. One loads the
 * request strategy table and passes it to the sync dispatcher and to the sync handler's retry
 * count. The other receives each successful network response captured by MtopInterceptor and hands
 * it to the sync dispatcher. Both resubscribe after a fixed delay on every error, with no limit,
 * and exceptions thrown while handling a value are sent as tracker events so the stream survives.
 * destroy disposes both subscriptions and stops the thread.
 */
package lst.wireless.alibaba.com.cart;

import android.content.Context;
import android.os.HandlerThread;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import mtopsdk.framework.domain.MtopContext;

public class MtopEventDispatcher {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static MtopEventDispatcher instance;

    /**
     * Started by the first init and cleared by destroy; both chains subscribe and observe on its
     * looper.
     */
    private HandlerThread handlerThread = null;

    /**
     * Holds both subscriptions so destroy can cancel them together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static MtopEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (MtopEventDispatcher.class) {
                if (instance == null) {
                    instance = new MtopEventDispatcher();
                }
            }
        }

        return instance;
    }

    /**
     * Each call adds two more subscriptions; the "asyncProcess" thread is started once and reused
     * until destroy.
     */
    public void init(Context context) {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("asyncProcess");
            handlerThread.start();
        }

        // Using one looper for subscribing and observing keeps table loading and handling off the
        // main thread and in order.
        this.compositeDisposable.add(StrategyConfigCenter.updateMtopRequestStrategyTable(context)
                .subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                .observeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                // 失败时重试
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> observable) throws Exception {
                        // Each error becomes a 100 ms timer; when it fires, retryWhen resubscribes
                        // to the table source, so loading repeats until it succeeds.
                        return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                return Observable.timer(100, TimeUnit.MILLISECONDS);

                            }
                        });
                    }
                })
                .subscribe(new Consumer<StrategyConfigCenter.InterceptorMtopRequestStrategyTable>() {
                    @Override
                    public void accept(StrategyConfigCenter.InterceptorMtopRequestStrategyTable strategyTable) throws Exception {
                        // A null table is skipped; a failure while applying it is tracked, not
                        // rethrown, so the subscription stays alive.
                        if (strategyTable != null) {
                            try {
                                //初始化策略表中的策略
                                OfferDataSyncEventDispatcher.getInstance().updateStrategyTable(strategyTable);
                                //外联数据刷新的重试次数
                                OfferDataSyncEventHandler.getInstance().setSyncRemoteDataFailRetry(strategyTable.failRetry);
                            } catch (Exception e) {
                                LstTracker.newCustomEvent("AddCartComponent")
                                        .control("newDispatchOfferDataSyncEventHandler")
                                        .property("excep", Log.getStackTraceString(e))
                                        .send();
                            }
                        }
                    }
                })
        );

        this.compositeDisposable.add(MtopInterceptor.registerMtopContextObservable(context)
                .subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                .observeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                // 失败时重试
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                        // Errors that get past the interceptor's own retry policy are retried here
                        // after 1 second, again with no limit.
                        return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                return Observable.timer(1000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribe(new Consumer<MtopContext>() {
                    @Override
                    public void accept(final MtopContext mtopContext) throws Exception {
                        try {
                            // Caught per context so one bad response cannot end the stream.
                            dispatchMtopContextMessage(mtopContext);
                        } catch (Exception e) {
                            LstTracker.newCustomEvent("AddCartComponent")
                                    .control("mtop")
                                    .property("excep", Log.getStackTraceString(e))
                                    .send();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors that reach here are swallowed without logging.
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                    }
                })

        );
    }

    /**
     * Nulling the field after quit lets a later init start a new thread.
     */
    public void destroy(){
        this.compositeDisposable.dispose();
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * Runs on the asyncProcess thread for each successful response.
     */
    private void dispatchMtopContextMessage(MtopContext mtopContext){
        //更新品的加购数
        OfferDataSyncEventDispatcher.getInstance().handle(mtopContext);
    }
}
