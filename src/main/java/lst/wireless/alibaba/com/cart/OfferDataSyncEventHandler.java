/*
 * Consumes OfferDataSyncEvent messages from the bus and turns them into OfferCountRefreshEvent
 * messages carrying cart offer counts. While no remote cart fetch has succeeded and retry is
 * enabled, any event other than an overwrite triggers that fetch instead of being processed. After
 * that, refresh strategies refetch the cart under a per-API count limit, and all other strategies
 * are forwarded as merge or overwrite events. A logout clears the refresh counters and the success
 * flag, so the next event fetches again. init must run before events arrive, because the fetch and
 * publishing paths use the thread and context it sets up.
 */
package lst.wireless.alibaba.com.cart;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.user.UserInfoChangedEvent;
import com.taobao.login4android.session.SessionManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.schedulers.HandlerScheduler;
import rx.functions.Action1;
import rx.functions.Func1;

public class OfferDataSyncEventHandler {

    /**
     * Successful refresh counts, keyed "apiName_version". Hashtable is synchronized, so the fetch
     * callback's puts and the logout clear may come from different threads.
     */
    private Hashtable<String, Integer> map = new Hashtable<>();

    private static volatile OfferDataSyncEventHandler instance;

    /**
     * The application context, used by SessionManager in the fetch filter; it is null until init
     * runs.
     */
    private Context application;

    /**
     * Created by the first init. Its looper runs forced fetches and publishing, and
     * asyncProcessHandler queues refresh fetches on it.
     */
    private HandlerThread handlerThread;

    private Handler asyncProcessHandler;

    /**
     * Set to true once a fetched response passes the session check. isNeedForceRefresh and the
     * force-fetch filter read it, possibly from other threads, hence volatile.
     */
    public volatile boolean hasSyncRemoteDataSuccess = false;

    /**
     * True by default. When it is false, no forced fetch happens, and events go straight to
     * strategy handling even before any sync.
     */
    private boolean isSyncRemoteDataFailRetry = true;

    private String activityId;

    /**
     * Each call registers another pair of bus subscribers; the thread is started once and reused.
     */
    public void init(Context context) {
        // Keeps the application context rather than the passed one, so the singleton does not hold
        // on to a shorter-lived context.
        this.application = context.getApplicationContext();

        // The guard makes later init calls reuse the existing thread and handler.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("offerDataSyncManager");
            handlerThread.start();
            asyncProcessHandler = new Handler(handlerThread.getLooper());
        }
        registerEvent();
    }

    public static OfferDataSyncEventHandler getInstance() {
        if (instance == null) {
            synchronized (OfferDataSyncEventHandler.class) {
                if (instance == null) {
                    instance = new OfferDataSyncEventHandler();
                }
            }
        }
        return instance;
    }

    public void setSyncRemoteDataFailRetry(boolean syncRemoteDataFailRetry) {
        isSyncRemoteDataFailRetry = syncRemoteDataFailRetry;
    }

    public boolean hasSyncRemoteDataSuccess() {
        return hasSyncRemoteDataSuccess;
    }

    private void registerEvent() {
        registerUserInfoChangeEvent();
        registerOfferDataSyncEvent();
    }

    /**
     * 商品事件消费者 第一种，强制刷新 - 如果没通过接口更新过数据，那么就要调用接口进行强制更新一下数据 第二种，按策略刷新或差量更新
     */
    private void registerOfferDataSyncEvent() {
        // Any throwable from processing is caught and sent to the tracker, so one malformed event
        // does not reach the bus as an error.
        EasyRxBus.with(OfferDataSyncEvent.class)
                .subscribe(
                        OfferDataSyncEvent.class,
                        new SubscriberAdapter<OfferDataSyncEvent>() {
                            @Override
                            public void onNext(final OfferDataSyncEvent offerDataSyncEvent) {
                                try {
                                    // 按照权重增加排序，并按offerId去重
                                    if (!CollectionUtils.isEmpty(offerDataSyncEvent.offerIdCounts)) {
                                        Log.i(
                                                "AddCartComponent",
                                                "offer数量" + offerDataSyncEvent.offerIdCounts.size());
                                        // After the ascending sort by priority, the loop removes
                                        // every later entry with an already-seen offerId, so each
                                        // id keeps its lowest-priority entry. Ties keep their list
                                        // order because the sort is stable. For example,
                                        // [(A,p2),(B,p1),(A,p0)] becomes [(A,p0),(B,p1)]. The
                                        // event's own list is modified in place.
                                        Collections.sort(offerDataSyncEvent.offerIdCounts);
                                        // This local map shadows the refresh-count field and only
                                        // serves as a set of seen ids.
                                        HashMap<String,String> map = new HashMap<>();
                                        for(final Iterator<OfferIdCount> iterator = offerDataSyncEvent.offerIdCounts.iterator(); iterator.hasNext();) {
                                            OfferIdCount offerIdCount = iterator.next();
                                            if(map.containsKey(offerIdCount.offerId)) {
                                                iterator.remove();
                                            } else {
                                                map.put(offerIdCount.offerId, offerIdCount.offerId);
                                            }
                                        }
                                    }

                                    if (Global.isDebug()) {
                                        Log.i("AddCartComponent", "收到OfferDataSyncEvent事件");
                                    }

                                    // The forced fetch replaces normal handling, and the event
                                    // itself is dropped. Events without a strategy use the scene
                                    // "startup".
                                    if (isNeedForceRefresh(offerDataSyncEvent)) {
                                        String scene = "startup";
                                        if (offerDataSyncEvent.strategy != null) {
                                            scene = offerDataSyncEvent.strategy.scene;
                                        }
                                        forceFetchOfferCountObservableWithoutSyncRemoteDataSuccess(
                                                        scene)
                                                .subscribe(new SubscriberAdapter());
                                        return;
                                    }

                                    // Events without a strategy that did not trigger a forced
                                    // fetch are ignored.
                                    if (offerDataSyncEvent.strategy != null) {
                                        if (isRefreshStrategy(offerDataSyncEvent)) {
                                            handleRefresh(offerDataSyncEvent);
                                        } else {
                                            handleMerge(offerDataSyncEvent);
                                        }
                                    }
                                } catch (Throwable throwable) {
                                    LstTracker.newCustomEvent("AddCartComponent")
                                            .control("OfferDataSync")
                                            .property(
                                                    "excep", Log.getStackTraceString(throwable))
                                            .send();
                                }
                            }
                        },
                        false);
    }

    /**
     * The strategy's delta flag and an overwrite flag, set for OVERWRITTEN, are passed with the
     * de-duplicated offers, and the request's activityId is carried over.
     */
    private void handleMerge(OfferDataSyncEvent offerDataSyncEvent) {
        OfferCountRefreshEvent offerCountRefreshEvent =
                new OfferCountRefreshEvent(
                        offerDataSyncEvent.strategy.delta,
                        TextUtils.equals(
                                offerDataSyncEvent.strategy.strategy, Constant.StrategyType.OVERWRITTEN),
                        offerDataSyncEvent.offerIdCounts);
        offerCountRefreshEvent.activityId = offerDataSyncEvent.activityId;
        sendDataChangeEvent(offerCountRefreshEvent);
    }

    /**
     * 是否需要强制刷新 条件一：从未通过接口查询过远程的购物车数据 条件二：失败重试开关打开 条件三：当前不是覆盖策略
     */
    private boolean isNeedForceRefresh(OfferDataSyncEvent offerDataSyncEvent) {
        return !this.hasSyncRemoteDataSuccess
                && isSyncRemoteDataFailRetry
                && !isOverWrittenStrategy(offerDataSyncEvent);
    }

    /**
     * 注册用户登录状态变化的事件
     *
     * <p>用户登出时，清空刷新次数记录并重置远程数据同步状态
     */
    private void registerUserInfoChangeEvent() {
        EasyRxBus.getDefault()
                .subscribe(
                        UserInfoChangedEvent.class,
                        new SubscriberAdapter<UserInfoChangedEvent>() {
                            @Override
                            public void onNext(UserInfoChangedEvent userInfoChangedEvent) {
                                super.onNext(userInfoChangedEvent);
                                // 4: 注销
                                if (userInfoChangedEvent.key == 4) {
                                    OfferDataSyncEventHandler.this.map.clear();
                                    OfferDataSyncEventHandler.this.hasSyncRemoteDataSuccess = false;
                                }
                            }
                        });
    }

    /**
     * An event without a strategy never counts as an overwrite, so it can trigger the forced
     * fetch.
     */
    private boolean isOverWrittenStrategy(OfferDataSyncEvent offerDataSyncEvent) {
        if (offerDataSyncEvent.strategy == null) {
            return false;
        }
        return TextUtils.equals(
                offerDataSyncEvent.strategy.strategy, Constant.StrategyType.OVERWRITTEN);
    }

    /**
     * An event without a strategy is never a refresh.
     */
    private boolean isRefreshStrategy(OfferDataSyncEvent offerDataSyncEvent) {

        if (offerDataSyncEvent.strategy == null) {
            return false;
        }

        return TextUtils.equals(
                offerDataSyncEvent.strategy.strategy, Constant.StrategyType.REFRESH);
    }

    /**
     * 处理刷新策略的相关动作，主要针对刷新次数进行处理
     *
     * <p>次数默认是一次， 如次数为-1，那么不限制次数，任意自由刷新
     */
    private void handleRefresh(OfferDataSyncEvent offerCountRefresh) {
        // 未配置刷新次数时，默认刷新一次
        if (offerCountRefresh.strategy.count == 0) {
            // This writes 1 into the shared strategy object, so later events using the same
            // strategy see 1 as well.
            offerCountRefresh.strategy.count = 1;
        }

        // String.valueOf turns a null version into "null", so the key is, for example, "a.b_null".
        // With count 1, the first event finds 0 and fetches; a successful fetch stores 1, and the
        // next event finds 1 >= 1 and returns. A failed fetch, or one dropped by the session
        // check, stores nothing, so another attempt is allowed.
        String currentId =
                String.format(
                        "%s_%s",
                        offerCountRefresh.strategy.apiName,
                        String.valueOf(offerCountRefresh.strategy.version));
        Integer currentValue = map.get(currentId);
        currentValue = (currentValue == null ? 0 : currentValue);

        /** 控制次数 */
        if (offerCountRefresh.strategy.count == -1) {
            // 不限制次数
        } else if (currentValue >= offerCountRefresh.strategy.count) {
            return;
        }
        queueRefreshMessage(offerCountRefresh.strategy.scene, currentId, currentValue);
    }

    /**
     * On success, currentValue + 1 is stored. This uses the value read when the refresh was
     * queued, so two refreshes queued before either finishes both store the same number. Every
     * other pending callback on the handler is then removed.
     */
    private void queueRefreshMessage(
            final String scene, final String currentId, final int currentValue) {
        getOfferDataSyncReponseObservable(scene, System.currentTimeMillis())
                .subscribeOn(HandlerScheduler.from(asyncProcessHandler))
                .subscribe(
                        new SubscriberAdapter<OfferDataSyncReponse>() {
                            @Override
                            public void onNext(OfferDataSyncReponse offerDataSyncReponse) {
                                OfferDataSyncEventHandler.this.map.put(currentId, currentValue + 1);
                                clearRefreshMessageInQueue();
                            }
                        });
    }

    private void clearRefreshMessageInQueue() {
        // A null token removes every pending callback and message on asyncProcessHandler, not just
        // the refreshes.
        asyncProcessHandler.removeCallbacksAndMessages(null);
    }

    private Observable<OfferDataSyncReponse> forceFetchOfferCountObservableWithoutSyncRemoteDataSuccess(
            final String scene) {
        // The elapsed time reported to the tracker is measured from when this observable is built,
        // not from when it is subscribed.
        final long startTime = System.currentTimeMillis();
        return Observable.just("readyFetch")
                .filter(
                        new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String s) {
                                // The flag is checked again at subscription time on the handler
                                // thread, so nothing is requested if an earlier fetch has
                                // succeeded in the meantime.
                                return !hasSyncRemoteDataSuccess;
                            }
                        })
                .flatMap(
                        new Func1<String, Observable<OfferDataSyncReponse>>() {
                            @Override
                            public Observable<OfferDataSyncReponse> call(String s) {
                                return getOfferDataSyncReponseObservable(scene, startTime);
                            }
                        })
                .subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()));
    }

    private Observable<OfferDataSyncReponse> getOfferDataSyncReponseObservable(
            final String scene, final long startTime) {
        return Services.net()
                .api(OfferRequest.class)
                .getOfferData(scene)
                .timeout(9000, TimeUnit.MILLISECONDS)
                .doOnError(
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LstTracker.newCustomEvent("QueryCartCount")
                                        .control("excep")
                                        .property("excep", Log.getStackTraceString(throwable))
                                        .send();
                            }
                        })
                .filter(
                        new Func1<OfferDataSyncReponse, Boolean>() {
                            @Override
                            public Boolean call(OfferDataSyncReponse existSessionResponse) {
                                SessionManager sessionManager =
                                        SessionManager.getInstance(application);
                                // A response that arrives while the session is not valid is
                                // dropped. The flag stays false, no event is sent, and no refresh
                                // count is stored.
                                return sessionManager.checkSessionValid();
                            }
                        })
                .map(
                        new Func1<OfferDataSyncReponse, OfferDataSyncReponse>() {
                            @Override
                            public OfferDataSyncReponse call(OfferDataSyncReponse existSessionResponse) {
                                long endTime = System.currentTimeMillis();
                                LstTracker.newCustomEvent("QueryCartCount")
                                        .control("time")
                                        .property("time", String.valueOf(endTime - startTime))
                                        .send();
                                if (Global.isDebug()) {
                                    Log.i("AddCartComponent", "offerDataSync refresh ready");
                                }
                                // The server's cartOffers are published as an overwrite with delta
                                // false, replacing the local offer counts.
                                hasSyncRemoteDataSuccess = true;
                                OfferCountRefreshEvent offerCountRefreshEvent =
                                        new OfferCountRefreshEvent(
                                                false,
                                                true,
                                                existSessionResponse.model.cartOffers);
                                sendDataChangeEvent(offerCountRefreshEvent);
                                return existSessionResponse;
                            }
                        });
    }

    private void sendDataChangeEvent(OfferCountRefreshEvent offerCountRefreshEvent) {
        if (Global.isDebug()) {
            Log.i(
                    "AddCartComponent",
                    "sendDataChangeEvent:" + JSON.toJSONString(offerCountRefreshEvent));
        }
        // Publishing runs on handlerThread, so init must have created it before any event is sent.
        Observable.just(offerCountRefreshEvent)
                .subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                .subscribe(
                        new SubscriberAdapter<OfferCountRefreshEvent>() {
                            @Override
                            public void onNext(OfferCountRefreshEvent offerCountRefreshEvent) {
                                EasyRxBus.with(OfferCountRefreshEvent.class)
                                        .publish(OfferCountRefreshEvent.class, offerCountRefreshEvent);
                            }
                        });
    }
}
