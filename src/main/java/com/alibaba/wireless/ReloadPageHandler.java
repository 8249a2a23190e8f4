/*
 * Refreshes a page after user-info change events. Construction subscribes to the event bus, and an
 * event with key 1 to 4 sets a pending flag. The page refreshes at once only if the subclass says
 * it can; otherwise tryToRefresh runs the pending refresh later. destroy ends the subscription.
 */
package com.alibaba.wireless;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.user.UserInfoChangedEvent;

import rx.Subscription;

/**
 * 页面刷新的处理器
 */
public abstract class ReloadPageHandler {
    private Subscription subscription;
    private boolean needRefresh;

    public ReloadPageHandler() {
        // Runs before any subclass constructor body, so subclass fields are still unset at this
        // point.
        subscribe();
    }

    /**
     * 如果需要刷新的话，就尝试刷新页面，否则无操作
     */
    public void tryToRefresh() {
        if (needRefresh) {
            onRefresh();
            Log.e("login", "refreshing page " + getPageName());
            // The flag is cleared only after onRefresh returns, so an exception in onRefresh
            // leaves the refresh pending.
            needRefresh = false;
        }
    }

    public abstract String getPageName();

    /**
     * 根据什么判断当前时间可以刷新
     */
    public abstract boolean isAbleToRefreshNow();


    public abstract void onRefresh();

    /**
     * 通知需要进行刷新了
     */
    public void needRefresh() {
        needRefresh = true;
    }

    private void subscribe() {
        subscription = EasyRxBus.getDefault().subscribe(UserInfoChangedEvent.class, new SubscriberAdapter<UserInfoChangedEvent>() {
            @Override
            public void onNext(UserInfoChangedEvent userLoginInfo) {
                // Only keys 1 through 4 trigger a reload; other keys are ignored.
                if (userLoginInfo.key == 2 ||
                        userLoginInfo.key == 1
                        || userLoginInfo.key == 3
                        || userLoginInfo.key == 4) {
                    // 用户信息改变时，刷新页面
                    Log.e("login", "receive command to refresh page " + getPageName());
                    // Stays set when the page cannot refresh now, e.g. while paused, so a later
                    // tryToRefresh picks it up.
                    needRefresh = true;
                    //尝试刷新页面
                    if (isAbleToRefreshNow()) {
                        tryToRefresh();
                    }
                }
            }
        });
    }

    public void destroy() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            // Clearing the field makes any later call do nothing.
            subscription = null;
        }
    }
}
