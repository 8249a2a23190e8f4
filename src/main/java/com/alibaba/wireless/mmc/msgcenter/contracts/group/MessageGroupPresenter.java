/*
 * Presenter for the message-group screen: each request calls a MsgKit singleton method, subscribes
 * on the io scheduler, delivers the result on the Android main thread and hands it to the view
 * through show, with failures going to errorAction and so to showError. Every subscription is
 * registered via addSubscription so onDestroy cancels pending work. Loading the group list also
 * folds live data into caller-supplied header groups before the list reaches the view.
 */
package com.alibaba.wireless.mmc.msgcenter.contracts.group;

import android.util.Pair;

import com.alibaba.wireless.mmc.msgcenter.contracts.MvpContracts;
import com.alibaba.wireless.mmc.msgcenter.msgkit.MsgKit;
import com.alibaba.wireless.mmc.msgcenter.repository.model.MessageGroup;
import com.alibaba.wireless.mmc.msgcenter.repository.model.UserMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MessageGroupPresenter extends MvpContracts.Presenter<MessageGroupContracts.V> implements MessageGroupContracts.P {

    public MessageGroupPresenter(MessageGroupContracts.V v) {
        super(v);
    }

    @Override
    public void getMessageGroupsAndMergeHeaderItems(List<MessageGroup> headerItemsMessageGroup) {
        final List<MessageGroup> headerItems = headerItemsMessageGroup;
        // Renders the header items right away with a null list, so the fixed entries appear before
        // the fetch returns.
        this.show(new Cb<MessageGroupContracts.V>() {
            @Override
            public void show(MessageGroupContracts.V v) {
                v.showMessageGroups(headerItems, null);
            }
        });
        // subscribeOn takes effect wherever it sits in the chain, so the source is subscribed on
        // the io scheduler even though it follows observeOn.
        addSubscription(
                MsgKit.singleInstance().getMessageGroups()
                        .filter(new Func1<List<MessageGroup>, Boolean>() {
                            @Override
                            public Boolean call(List<MessageGroup> messageGroups) {
                                // The filter always passes; it is used only to run the merge
                                // before the switch to the main thread, and the merge mutates the
                                // header objects the view already received.
                                mergeHeaderMessageGroup(headerItems, messageGroups);
                                return true;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<List<MessageGroup>>() {
                            @Override
                            public void call(final List<MessageGroup> messageGroups) {
                                // Second render: headerItems now carry the merged data and
                                // messageGroups holds only groups that matched no header.
                                show(new Cb<MessageGroupContracts.V>() {
                                    @Override
                                    public void show(MessageGroupContracts.V v) {
                                        v.showMessageGroups(headerItems, messageGroups);
                                    }
                                });
                            }
                        }, errorAction())
        );
    }

    /**
     * The Boolean result is not checked: the view is told the group was updated whenever the call
     * emits, even with false; only an error skips it.
     */
    @Override
    public void markMessageGroupReadStatus(String messageGroupId) {
        addSubscription(MsgKit.singleInstance().updateReadStatus(messageGroupId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean isSuccess) {
                                show(new Cb<MessageGroupContracts.V>() {
                                    @Override
                                    public void show(MessageGroupContracts.V v) {
                                        v.showMessageGroupReadStatusUpdated(messageGroupId);
                                    }
                                });
                            }
                        }, errorAction())
        );
    }

    /**
     * errorMessage is always passed as null here; a failed call goes to showError via errorAction
     * instead of showRemoveMessageGroupResult.
     */
    @Override
    public void removeMessageGroup(String channelId) {
        addSubscription(MsgKit.singleInstance().deleteGroup(channelId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(final Boolean aBoolean) {
                                show(new Cb<MessageGroupContracts.V>() {
                                    @Override
                                    public void show(MessageGroupContracts.V v) {
                                        v.showRemoveMessageGroupResult(channelId, aBoolean, null);
                                    }
                                });
                            }
                        }, errorAction())
        );
    }

    @Override
    public void getUnreadMessage(String messageGroupId) {
        addSubscription(MsgKit.singleInstance().getUnreadMessage(messageGroupId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Pair<MessageGroup, List<UserMessage>>>() {
                            @Override
                            public void call(final Pair<MessageGroup, List<UserMessage>> messageGroupListPair) {
                                // A null pair is dropped without notifying the view.
                                if (messageGroupListPair == null) {
                                    return;
                                }
                                show(new Cb<MessageGroupContracts.V>() {
                                    @Override
                                    public void show(MessageGroupContracts.V v) {
                                        v.showUnreadMessage(messageGroupListPair.first, messageGroupListPair.second);
                                    }
                                });
                            }
                        }, errorAction())
        );
    }

    /**
     * Copies firstMessage, unreadCount, groupName and iconUrl from each fetched group into the
     * header item with the same groupId, then removes those fetched groups from messageGroups in
     * place, so the list must be modifiable. Example: headers A,B and fetched A,C,D leave A
     * updated with the fetched A's data, B unchanged, and the list as C,D. Items whose group is
     * null are skipped on both sides, and with a repeated groupId among headers the later one
     * wins.
     */
    private void mergeHeaderMessageGroup(List<MessageGroup> headerItems, List<MessageGroup> messageGroups) {
        if (messageGroups == null || headerItems == null) {
            return;
        }

        // Maps groupId to header item so each fetched group is matched with one lookup.
        Map<String, MessageGroup> headerItemList = new HashMap<>();
        for (int i = 0; i < headerItems.size(); i++) {
            MessageGroup.Group item = headerItems.get(i).group;
            if (item == null) {
                continue;
            }
            headerItemList.put(item.groupId, headerItems.get(i));
        }

        for (int i = 0; i < messageGroups.size(); i++) {
            MessageGroup messageGroup = messageGroups.get(i);
            if (messageGroup.group == null) {
                continue;
            }
            MessageGroup headerMessage = headerItemList.get(messageGroup.group.groupId);
            if (headerMessage == null) {
                continue;
            }
            // If several fetched groups share a groupId, the last one's values end up in the
            // header item.
            headerMessage.firstMessage = messageGroup.firstMessage;
            headerMessage.unreadCount = messageGroup.unreadCount;
            headerMessage.group.groupName = messageGroup.group.groupName;
            headerMessage.group.iconUrl = messageGroup.group.iconUrl;
        }

        if (messageGroups == null) {
            return;
        }
        Iterator<MessageGroup> it = messageGroups.iterator();
        while(it.hasNext()){
            MessageGroup group = it.next();
            if (group.group == null) {
                continue;
            }
            // Every fetched group that matched a header is dropped, so the same group does not
            // appear in both lists passed to the view.
            if (headerItemList.containsKey(group.group.groupId)) {
                it.remove();
            }
        }
    }
}
