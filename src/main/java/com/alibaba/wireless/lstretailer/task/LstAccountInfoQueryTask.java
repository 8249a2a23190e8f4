/*
 * Fetches the store account record over the network and copies its leads id, admin user id and
 * trading authorisation onto the member service's current UserInfo. queryLstAccountInfo subscribes
 * to findLstAccountInfoInner, which runs the call on the IO scheduler and delivers the result on
 * the Android main thread. The subscription is kept so destroy can cancel a request still in
 * flight. Failures are logged and sent as a tracker event; nothing is rethrown to the caller.
 */
package com.alibaba.wireless.lstretailer.task;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lstretailer.task.lstaccount.LstAccountInfoApi;
import com.alibaba.wireless.lstretailer.task.lstaccount.LstAccountModel;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.UserInfo;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 获取leadsId
 */
public class LstAccountInfoQueryTask {

    /**
     * Holds only the latest subscription; a second query overwrites it, so destroy cancels only
     * the most recent request.
     */
    private Subscription mSubscription;

    public void queryLstAccountInfo() {
        mSubscription = findLstAccountInfoInner().subscribe(new Subscriber<LstAccountModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("LstAccountInfoQueryTask", "failed to query leadsId", e);

                LstTracker.newCustomEvent("lst_page_main")
                        .control("LeadsIdQueryTask_OnError")
                        .property("stacktrace", android.util.Log.getStackTraceString(e))
                        .send();
            }

            @Override
            public void onNext(LstAccountModel model) {
                // An empty response or a missing inner model leaves the stored user info
                // untouched.
                if (model == null || model.model == null) {
                    return;
                }
                AliMemberService memberService = ServiceManager.get(AliMemberService.class);
                // With no member service or no current user there is nothing to update, so the
                // result is dropped.
                if (memberService == null || memberService.getUserInfo() == null) {
                    return;
                }

                // The two ids and the trading authorisation are written onto the current UserInfo,
                // and updateUserInfo persists them.
                UserInfo userInfo = memberService.getUserInfo();
                userInfo.leadsId = model.model.leadsId;
                userInfo.adminUserId = model.model.adminUserId;
                userInfo.lstAuth = model.model.lstAuth;

                memberService.updateUserInfo(userInfo);

                LstTracker.newCustomEvent("lst_page_main")
                        .control("LeadsIdQueryTask_onNext")
                        .property("leadsId", model.model.leadsId)
                        .property("adminUserId", model.model.adminUserId)
                        .send();
            }
        });
    }

    private Observable<LstAccountModel> findLstAccountInfoInner() {
        return Services.net().api(LstAccountInfoApi.class).findAccountInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void destroy() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

}
