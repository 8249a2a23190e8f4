/*
 * Estimates server time without trusting the device clock after a sync: a fetched server timestamp
 * is anchored to SystemClock.elapsedRealtime(), and reads add the time elapsed since that anchor.
 * Before any fetch succeeds, the anchor is the device clock at construction plus a
 * server-minus-device gap saved in SharedPreferences by an earlier sync. getCurrentTimeStamp
 * returns the estimate and starts a background fetch on the RxJava io scheduler when timeFlag is
 * -1, so a failed fetch is retried on a later read.
 */
package com.alibaba.mmcHmjs.common_business.timestamp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TimeStampManager {
    public String TAG = "TimeStampManager";
    private static volatile TimeStampManager instance;
    private Context mContext;

    /**
     * -1:时间未获取 0:正在获取 1:时间已获取
     */
    private int timeFlag = -1;
    /**
     * Elapsed-realtime reading paired with baseServerTimeStamp; it is captured at field
     * initialisation, so before any fetch the elapsed time counts from construction.
     */
    private long baseTimeElapsed = SystemClock.elapsedRealtime();
    private long baseServerTimeStamp = 0L;
    private long baseGapTime = 0;
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    public TimeStampManager(Context context){
        mContext = context.getApplicationContext();

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("TimeStampManager.SP", Context.MODE_PRIVATE);
        baseGapTime = sharedPreferences.getLong("TimeStampManager.GapTime", 0);
        baseServerTimeStamp = System.currentTimeMillis();
        // Example: a device clock of 1,000,000 ms with a saved gap of 5,000 gives a starting
        // estimate of 1,005,000; with no saved gap the estimate is the plain device clock.
        baseServerTimeStamp += baseGapTime;
    }

    public static TimeStampManager instance(Context context) {
        synchronized (TimeStampManager.class) {
            if (instance == null) {
                synchronized (TimeStampManager.class) {
                    if (instance == null) {
                        instance =  new TimeStampManager(context.getApplicationContext());
                    }
                }
            }
        }
        return instance;
    }

    public Observable<String> getInitTimeStampObservable() {
        return getTimeStampObservable();
    }

    public Observable<String> getTimeStampObservable() {

        // The Observable emits no items, only completion or an error, and its body runs on an io
        // thread for each subscription.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                try {
                    timeFlag = 0;

                    GetTimestampRequest getTimestampRequest = new GetTimestampRequest();
                    NetService netService = (NetService) ServiceManager.get(NetService.class);
                    NetResult result = netService.syncConnect(new NetRequest(getTimestampRequest, null));

                    if (result != null &&result.isSuccess() && result.isApiSuccess() && result.getBytedata() != null) {

                        GetTimestampResponse getTimestampResponse = (GetTimestampResponse) JSON.parseObject(result.getBytedata(), GetTimestampResponse.class);

                        if (getTimestampResponse != null && getTimestampResponse.getData() != null) {
                            // A missing or non-numeric value makes parseLong throw
                            // NumberFormatException, which the catch below turns into onError with
                            // timeFlag back at -1.
                            long timeStamp = Long.parseLong(getTimestampResponse.getData().getT());
                            Log.i(TAG, "timeStamp:" + timeStamp);

                            LstTracker.newCustomEvent(TAG)
                                    .control("timeStamp")
                                    .property("time", String.valueOf(timeStamp))
                                    .send();

                            updateTimeStamp(timeStamp);

                            timeFlag = 1;
                            subscriber.onCompleted();
                            return;
                        }
                    }

                } catch (Exception e) {
                    LstTracker.newCustomEvent(TAG)
                            .control("timeStamp")
                            .property("excep", e.getLocalizedMessage())
                            .send();
                    subscriber.onError(e);
                    timeFlag = -1;
                    return;
                }
                // This is reached when the result fails or has no data. It completes without an
                // error, and timeFlag is reset to -1 so the next read pulls again.
                timeFlag = -1;
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    private void asynPullTimeStamp(boolean forceGet) {
        if ((timeFlag == 0 || timeFlag == 1) && !forceGet) {
            return;
        }

        if (compositeSubscription != null) {
            // An unsubscribed CompositeSubscription immediately unsubscribes anything added to it
            // later, so a fresh one is needed for the new fetch.
            compositeSubscription.unsubscribe();
            compositeSubscription = new CompositeSubscription();
        }
        Subscription subscription = getTimeStampObservable()
                .subscribe(new SubscriberAdapter<String>());
        compositeSubscription.add(subscription);

    }

    public void pullTimeStampIfNeeded() {
        if (timeFlag == -1) {
            asynPullTimeStamp(false);
        }
    }

    private void updateTimeStamp(long timeStamp) {
        // Both anchor fields change together under the lock that getCurrentTimeStamp also takes,
        // so a read never mixes a new server time with an old elapsed reading.
        synchronized (this) {
            this.baseTimeElapsed = SystemClock.elapsedRealtime();
            this.baseServerTimeStamp = timeStamp;
        }

        Date currentDate = new Date();
        long nowTime = currentDate.getTime();
        // Example: a server time of 1,005,000 ms with the device clock at 1,000,000 gives a gap of
        // 5,000; a device clock ahead of the server gives a negative gap.
        baseGapTime = baseServerTimeStamp - nowTime;

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("TimeStampManager.SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("TimeStampManager.GapTime", baseGapTime);
        editor.apply();

    }

    public long getCurrentTimeStamp() {
        long currentTimeStamp;
        synchronized (this) {
            // Example: a server time of 2,000,000 ms anchored at elapsed 50,000 and read at
            // elapsed 53,000 gives 2,003,000; elapsedRealtime is monotonic, so changing the device
            // clock does not move the result.
            currentTimeStamp = this.baseServerTimeStamp +SystemClock.elapsedRealtime() - this.baseTimeElapsed;
        }
        // The value is computed before any pull starts, so a fetch triggered here only affects
        // later calls.
        pullTimeStampIfNeeded();
        return currentTimeStamp;
    }
}
