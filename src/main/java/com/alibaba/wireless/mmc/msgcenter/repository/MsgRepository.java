/*
 * Turns the blocking message-center network calls into RxJava 1 Observables. Each Observable is
 * built with Observable.create and an Emitter, so its request runs only when subscribed, on the
 * subscriber's thread, emits a single value and completes. Request or parse exceptions go to
 * onError. The constructor builds the NetRequest and initializes the shared Cache.
 * getUnreadMessages chains the group list into a first-page message fetch for one group.
 */
package com.alibaba.wireless.mmc.msgcenter.repository;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.mmc.msgcenter.repository.model.MessageGroup;
import com.alibaba.wireless.mmc.msgcenter.repository.model.UserMessage;
import com.alibaba.wireless.mmc.msgcenter.repository.network.NetRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class MsgRepository {

    /**
     * Used by every Observable below; its calls run at subscription time, not when the Observable
     * is created.
     */
    private NetRequest mNetRequest;

    public MsgRepository(Context context, String ttid) {
        mNetRequest = new NetRequest(context, ttid);

        // The Cache is a singleton, so each new repository re-runs init on the same instance.
        Cache.singleInstance().init(context);
    }

    /**
     * 获取群组分页列表
     *
     * @return
     */
    public Observable<List<MessageGroup>> getMessageGroups() {
        // Each subscription issues a fresh request; nothing is cached between subscribers.
        return Observable.create(new Action1<Emitter<List<MessageGroup>>>() {
            @Override
            public void call(Emitter<List<MessageGroup>> emitter) {
                try {
                    String data = mNetRequest.getMessageGroups();
                    if (!TextUtils.isEmpty(data)) {
                        List<MessageGroup> mgs = JSONArray.parseArray(data, MessageGroup.class);
                        Iterator<MessageGroup> itr = mgs.iterator();
                        while (itr.hasNext()) {
                            MessageGroup mg = itr.next();
                            // Groups without a first message are removed, so subscribers only see
                            // groups that have one.
                            if (mg.firstMessage == null) {
                                itr.remove();
                            }
                        }
                        emitter.onNext(mgs);
                    } else {
                        // A null or empty response is emitted as an empty list rather than as an
                        // error.
                        emitter.onNext(new ArrayList<MessageGroup>());
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * 获取消息组信息 + 若有则部分
     *
     * @param groupId
     * @return
     */
    public Observable<Pair<MessageGroup, List<UserMessage>>> getUnreadMessages(final String groupId) {
        // An empty id completes at once without emitting or making any request.
        if (TextUtils.isEmpty(groupId)) {
            return Observable.empty();
        }

        return getMessageGroups().flatMap(new Func1<List<MessageGroup>, Observable<Pair<MessageGroup, List<UserMessage>>>>() {
            @Override
            public Observable<Pair<MessageGroup, List<UserMessage>>> call(List<MessageGroup> mgs) {
                // Groups are scanned in list order and those without a group record are skipped;
                // the first entry with this id and a positive unread count wins.
                if (mgs != null) {
                    for (int i = 0; i < mgs.size(); i++) {
                        final MessageGroup messageGroup = mgs.get(i);
                        if (messageGroup.group == null) {
                            continue;
                        }
                        if (groupId.equals(messageGroup.group.groupId)) {
                            if (messageGroup.unreadCount > 0) {
                                // Fetches page 0 with at most five messages: 12 unread gives a
                                // page size of 5, 3 unread gives 3.
                                return getUserMessages(groupId, 0, Math.min(messageGroup.unreadCount, 5)).map(new Func1<List<UserMessage>, Pair<MessageGroup, List<UserMessage>>>() {
                                    @Override
                                    public Pair<MessageGroup, List<UserMessage>> call(List<UserMessage> userMessages) {
                                        return new Pair<>(messageGroup, userMessages);
                                    }
                                });
                            }
                        }
                    }
                }
                // Reached when no group matches or the matching ones have no unread messages, so
                // the result completes empty.
                return Observable.empty();
            }
        });
    }

    /**
     * 获取消息分页列表
     *
     * @param groupId
     * @param pageNum
     * @param pageSize
     * @return
     */
    public Observable<List<UserMessage>> getUserMessages(final String groupId, final int pageNum, final int pageSize) {
        // Zero page number and page size pass this check; only negatives and an empty id give an
        // empty Observable with no request.
        if (TextUtils.isEmpty(groupId) || pageNum < 0 || pageSize < 0) {
            return Observable.empty();
        }

        return Observable.create(new Action1<Emitter<List<UserMessage>>>() {
            @Override
            public void call(Emitter<List<UserMessage>> emitter) {
                try {
                    String data = mNetRequest.getUserMessages(groupId, pageNum, pageSize);
                    if (!TextUtils.isEmpty(data)) {
                        // fastjson fills each UserMessage's public fields from the matching JSON
                        // keys.
                        List<UserMessage> messageList = JSONArray.parseArray(data, UserMessage.class);
                        emitter.onNext(messageList);
                    } else {
                        emitter.onNext(new ArrayList<UserMessage>());
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * 更新给定组的已读状态
     *
     * @param groupId
     */
    public Observable<Boolean> updateReadStatus(final String groupId) {
        // An empty id emits true without any request, so callers see it as success.
        if (TextUtils.isEmpty(groupId)) {
            return Observable.just(true);
        }
        return getBooleanObservable(new Callback<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return mNetRequest.updateReadStatus(groupId);
            }
        });
    }

    /**
     * 删除给定的消息组
     *
     * @param groupId
     */
    public Observable<Boolean> deleteMessageGroup(final String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return Observable.just(true);
        }
        return getBooleanObservable(new Callback<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return mNetRequest.deleteMessageGroup(groupId);
            }
        });
    }

    /**
     * 删除给定消息
     *
     * @param groupId
     */
    public Observable<Boolean> deleteMessages(final String groupId, final ArrayList<String> msgIds) {
        // A missing id or no message ids also emits true with no request.
        if (TextUtils.isEmpty(groupId) || msgIds == null || msgIds.isEmpty()) {
            return Observable.just(true);
        }
        return getBooleanObservable(new Callback<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return mNetRequest.deleteMessages(groupId, msgIds);
            }
        });
    }

    /**
     * Runs the callback at subscription time and emits its result once; any exception it throws is
     * passed to onError.
     */
    private Observable<Boolean> getBooleanObservable(final Callback<Boolean> cb) {
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> emitter) {
                try {
                    Boolean result = cb.call();
                    emitter.onNext(result);
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * Lets the three update and delete calls defer their blocking request until subscription and
     * throw checked exceptions into the Observable.
     */
    public interface Callback<T> {
        T call() throws Exception;
    }

}
