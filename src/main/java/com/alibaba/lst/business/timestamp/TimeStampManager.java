/*
 * Estimates server time by pairing a known server timestamp with the elapsedRealtime reading taken
 * when it was stored, then adding the time elapsed since. Until a fetch succeeds, the starting
 * value is device time plus the gap between server and device clocks saved in SharedPreferences by
 * an earlier fetch. Fetches run a synchronous network call on the io scheduler. timeFlag is -1
 * when idle or failed, 0 while a request is running and 1 after success. getCurrentTimeStamp
 * starts a new fetch only while the flag is -1.
 */
package com.alibaba.lst.business.timestamp;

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
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TimeStampManager {
	private static volatile TimeStampManager instance;
	public String TAG = "TimeStampManager";
	// 0刚进入请求时值为0,1时请求成功，-1请求失败/未请求
	private int timeFlag = -1;
	/**
	 * Paired with baseServerTimeStamp: both describe the same moment, and getCurrentTimeStamp
	 * relies on them being updated together.
	 */
	private long baseTimeElapsed = SystemClock.elapsedRealtime();
	private long baseServerTimeStamp = 0;
	private long baseGapTime = 0;
	private Context mContext;
	private CompositeSubscription compositeSubscription = new CompositeSubscription();

	/**
	 * Seeds the estimate from the saved gap. For example, a device clock of 1,000,000 ms and a
	 * saved gap of 5,000 give a starting server time of 1,005,000.
	 */
	public TimeStampManager(Context context) {
		mContext = context.getApplicationContext();
		baseGapTime = context.getSharedPreferences("TimeStampManager.SP", Context.MODE_PRIVATE)
				.getLong("TimeStampManager.GapTime", 0);
		baseServerTimeStamp = System.currentTimeMillis() + baseGapTime;
	}

	/**
	 * The context is used only by the call that creates the instance; later calls return that
	 * instance and ignore their argument.
	 */
	public static TimeStampManager instance(Context context) {
		synchronized (TimeStampManager.class) {
			if (instance == null) {
				synchronized (TimeStampManager.class) {
					if (instance == null) {
						instance = new TimeStampManager(context.getApplicationContext());
					}
				}
			}
		}
		return instance;
	}

	/**
	 * 获取初始时间戳Observable
	 */
	public Observable<String> getInitTimeStampObservable() {
		return getTimeStampObservable();
	}

	public Observable<String> getTimeStampObservable() {
		// Nothing runs until subscription; each subscriber triggers its own blocking request on an
		// io thread, and the observable emits no items, only completion or an error.
		Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> resultSubscriber) {
				try {
					timeFlag = 0;

					NetService netService = ServiceManager.get(NetService.class);
					NetRequest netRequest = new NetRequest(new GetTimestampRequest(), null);
					NetResult result = netService.syncConnect(netRequest);

					// Needs transport success, API success and a response body; any other outcome
					// falls through to the retry path below.
					if (result != null && result.isSuccess() && result.isApiSuccess() && result.getBytedata() != null) {
						GetTimestampResponse getTimeStampResponse = JSON.parseObject(result.getBytedata(), GetTimestampResponse.class);
						if (null != getTimeStampResponse && null != getTimeStampResponse.getData()) {
							String timeStampStr = getTimeStampResponse.getData().getT();
							// A non-numeric string throws NumberFormatException, which is caught
							// below, reported through onError and resets the flag to -1.
							long timeStamp = Long.parseLong(timeStampStr);
							Log.i(TAG, "timeStamp:" + timeStamp);
							LstTracker.newCustomEvent(TAG)
									.control("timeStamp")
									.property("time", String.valueOf(timeStamp))
									.send();
							// The anchor is stored before the flag becomes 1, so a reader that
							// sees success also sees the new time.
							updateTimeStamp(timeStamp);
							timeFlag = 1;
							resultSubscriber.onCompleted();
							return;
						}
					}
				} catch (Exception e) {
                    LstTracker.newCustomEvent(TAG)
                            .control("timeStamp")
                            .property("excep", e.getLocalizedMessage())
                            .send();
                    resultSubscriber.onError(e);
					timeFlag = -1;
					return;
				}
				// 未拿到有效时间戳，允许下次重试
				timeFlag = -1;
				resultSubscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io());
		return observable;
	}

	// 异步拉取时间戳
	private void asynPullTimeStamp(boolean force) {
		// Returns while a request is running or after one has succeeded, unless force is set.
		if (timeFlag == 0 || timeFlag == 1) {
			if (!force) {
				return;
			}
		}

		// A CompositeSubscription that has been unsubscribed immediately unsubscribes anything
		// added to it later, so a fresh one is needed after cancelling the previous request.
		if (compositeSubscription != null) {
			compositeSubscription.unsubscribe();
			compositeSubscription = new CompositeSubscription();
		}
		compositeSubscription.add(getTimeStampObservable().subscribe(new SubscriberAdapter<String>()));
	}

	// 重试拉取时间戳
	public void pullTimeStampIfNeeded() {
		// Only the idle or failed state starts a new fetch, so a request in progress is not
		// duplicated.
		if (timeFlag == -1) {
			asynPullTimeStamp(false);
		}
	}

	// 更新时间戳、时间差等信息
	private void updateTimeStamp(long serverTimeStamp) {
		// Both anchor values change under the same lock that getCurrentTimeStamp reads them with,
		// so a reader never pairs a new server time with an old elapsed reading.
		synchronized (this) {
			baseTimeElapsed = SystemClock.elapsedRealtime();
			baseServerTimeStamp = serverTimeStamp;
		}
		// Gap is server time minus device wall-clock time, for example 1,005,000 - 1,000,000 =
		// 5,000. apply writes it to SharedPreferences in the background for the next process
		// start.
		baseGapTime = serverTimeStamp - new Date().getTime();
		SharedPreferences.Editor edit = mContext.getSharedPreferences("TimeStampManager.SP", Context.MODE_PRIVATE).edit();
		edit.putLong("TimeStampManager.GapTime", baseGapTime);
		edit.apply();
		return;
	}

	// 获取当前时间戳
	public long getCurrentTimeStamp() {
		long currenteTimeStamp;
		synchronized (this) {
			long elapsedRealTime = SystemClock.elapsedRealtime();
			// elapsedRealtime is monotonic and unaffected by changes to the device clock. For
			// example, an anchor of 1,005,000 at elapsed 200,000, read again at elapsed 260,000,
			// gives 1,065,000.
			currenteTimeStamp = baseServerTimeStamp + elapsedRealTime - baseTimeElapsed;
		}
		// A refresh started here does not change the value already computed; only later calls see
		// the new anchor.
		pullTimeStampIfNeeded();
		return currenteTimeStamp;
	}
}
