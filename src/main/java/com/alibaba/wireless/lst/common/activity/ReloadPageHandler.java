/*
 * Watches the app-wide event bus for user-info changes and turns them into page refreshes, either
 * at once or deferred. The constructor subscribes to the bus. On an event with key 1 to 4 the
 * needRefresh flag is set, and the refresh runs at once if isAbleToRefreshNow() says the page is
 * showing. Otherwise tryToRefresh() must be called later, usually from the page's resume, to run
 * it once. destroy() ends the subscription.
 */
package com.alibaba.wireless.lst.common.activity;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.user.UserInfoChangedEvent;

import rx.Subscription;

public abstract class ReloadPageHandler {
    /**
     * A single pending flag: any number of events while the page is hidden lead to only one
     * onRefresh.
     */
    private boolean needRefresh;
    private Subscription subscription;

    /**
     * Subclasses must be ready for abstract callbacks from the first bus event on, because the
     * subscription starts before their constructors finish.
     */
    public ReloadPageHandler(){
        subscribe();
    }

    /**判断当前页面是否处于前台显示*/
    public abstract boolean isAbleToRefreshNow();

    /** 获取页面名称，用于日志 */
    public abstract String getPageName();

    /**执行页面刷新操作*/
    public abstract void onRefresh();

    /**
     * Does nothing unless a refresh is pending; the flag is cleared after onRefresh, so calling it
     * again without a new event is a no-op.
     */
    public void tryToRefresh(){
        if(needRefresh){
            onRefresh();
            Log.e("login", "refreshing page " + getPageName());
            needRefresh = false;
        }
    }

    /**
     * Marks a refresh as pending without running it; the next tryToRefresh will perform it.
     */
    public void needRefresh(){
        needRefresh = true;
    }

    private void subscribe(){
        subscription = EasyRxBus.getDefault().subscribe(UserInfoChangedEvent.class, new SubscriberAdapter<UserInfoChangedEvent>() {
            @Override
            public void onNext(UserInfoChangedEvent userInfoChangedEvent) {
                // Only these four key values cause a refresh; any other UserInfoChangedEvent key
                // is ignored.
                if(userInfoChangedEvent.key == 2
                        || userInfoChangedEvent.key == 1
                        || userInfoChangedEvent.key == 3
                        || userInfoChangedEvent.key == 4) {
                    Log.e("login","receive command to refresh page " + getPageName());
                    needRefresh = true;
                    // A visible page refreshes at once; a hidden page keeps the flag set until its
                    // next tryToRefresh.
                    if(isAbleToRefreshNow()){
                        tryToRefresh();
                    }
                }
            }
        });
    }

    /**
     * Safe to call more than once: the second call finds the field null or the subscription
     * already ended.
     */
    public void destroy() {
        if(subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
                subscription = null;
            }
        }
    }

}
