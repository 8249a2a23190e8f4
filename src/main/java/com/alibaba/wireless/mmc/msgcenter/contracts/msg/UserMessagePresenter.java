/*
 * Presenter for one conversation's messages: each request calls the MsgKit singleton, subscribes
 * on the io scheduler, returns on the Android main thread and passes the result to the view
 * through show, with failures sent to showError via errorAction. Every subscription is registered,
 * so onDestroy cancels outstanding work.
 */
package com.alibaba.wireless.mmc.msgcenter.contracts.msg;

import com.alibaba.wireless.mmc.msgcenter.contracts.MvpContracts;
import com.alibaba.wireless.mmc.msgcenter.msgkit.MsgKit;
import com.alibaba.wireless.mmc.msgcenter.repository.model.UserMessage;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserMessagePresenter extends MvpContracts.Presenter<UserMessageContracts.V> implements UserMessageContracts.P {

    public UserMessagePresenter(UserMessageContracts.V v) {
        super(v);
    }

    /**
     * page is captured and passed back unchanged with the results, so each result can be matched
     * to the page that was requested.
     */
    @Override
    public void getUserMessages(String messageGroupId, final int page) {
        addSubscription(MsgKit.singleInstance().getUserMessages(messageGroupId, page)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<List<UserMessage>>() {
                            @Override
                            public void call(final List<UserMessage> userMessages) {
                                show(new Cb<UserMessageContracts.V>() {
                                    @Override
                                    public void show(UserMessageContracts.V v) {
                                        // The list from MsgKit is passed to the view as is,
                                        // whether empty or null.
                                        v.showUserMessages(userMessages, page);
                                    }
                                });
                            }
                        }, errorAction())
        );
    }

    /**
     * The same ids list is handed back with the result and errorMessage is always null; a failed
     * call reaches showError instead of showDeleteMessageResult.
     */
    @Override
    public void deleteMessages(String messageGroupId, final ArrayList<String> ids) {
        addSubscription(MsgKit.singleInstance().deleteMessages(messageGroupId, ids)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(final Boolean aBoolean) {
                                show(new Cb<UserMessageContracts.V>() {
                                    @Override
                                    public void show(UserMessageContracts.V v) {
                                        v.showDeleteMessageResult(ids, aBoolean, null);
                                    }
                                });
                            }
                        }, errorAction())
        );
    }

    /**
     * Same flow as in MessageGroupPresenter: the view hears of the update whenever a result
     * arrives, without looking at its Boolean value.
     */
    @Override
    public void markMessageGroupReadStatus(String messageGroupId) {
        addSubscription(MsgKit.singleInstance().updateReadStatus(messageGroupId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean isSuccess) {
                                show(new Cb<UserMessageContracts.V>() {
                                    @Override
                                    public void show(UserMessageContracts.V v) {
                                        v.showMessageGroupReadStatusUpdated(messageGroupId);
                                    }
                                });
                            }
                        }, errorAction())
        );

    }

    /**
     * Synchronous pass-through to MsgKit, run on the caller's thread and not tied to any
     * subscription.
     */
    @Override
    public String getMessageGroupSpmAB(String messageGroupId) {
        return MsgKit.singleInstance().getMessageGroupSpmAB(messageGroupId);
    }

}
