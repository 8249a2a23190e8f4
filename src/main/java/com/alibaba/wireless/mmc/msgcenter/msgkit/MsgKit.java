/*
 * Entry point of the message center. init builds a repository for the given ttid and registers a
 * receiver for pushed messages. After that, the class exposes repository queries as RxJava
 * Observables and keeps the last fetched message-group list in a small synchronized cache.
 * getUnreadMessageCount and updateReadStatus use the cache when it holds groups, otherwise a fresh
 * getMessageGroups call, which refills the cache as it emits. Every incoming push broadcast clears
 * the cache, so the next read goes to the repository. Each public query returns an empty
 * Observable until init has run.
 */
package com.alibaba.wireless.mmc.msgcenter.msgkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.mmc.msgcenter.repository.MsgRepository;
import com.alibaba.wireless.mmc.msgcenter.repository.model.MessageGroup;
import com.alibaba.wireless.mmc.msgcenter.repository.model.UserMessage;
import com.taobao.agoo.TaobaoRegister;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class MsgKit {

    /**
     * Callbacks passed to init. onGetMessage receives each parsed push, and onMessageGroupRead
     * receives the unread count a group had before it was marked read.
     */
    public interface OnMsgKitListener {
        void onGetMessage(UserMessage userMessage);

        void onMessageGroupRead(int readCount);
    }

    private MsgRepository mMsgRepository;

    private static MsgKit sSingleInstance;

    private OnMsgKitListener mOnMsgKitListener;

    /**
     * Holds the groups from the latest getMessageGroups emission. The count, read-status and spmAB
     * lookups all share it.
     */
    private MessageGroupCache mMessageGroupCache = new MessageGroupCache();

    private MsgKit(){

    }

    public static MsgKit singleInstance()  {
        if (sSingleInstance == null) {
            sSingleInstance = new MsgKit();
        }
        return sSingleInstance;
    }

    public void init(Context context,
                     String ttid,
                     OnMsgKitListener onMsgKitListener) {
        // Context and ttid are required and throw NullPointerException when null; the listener may
        // be null.
        if (context == null) {
            throw new NullPointerException("param context is null");
        }
        if (ttid == null) {
            throw new NullPointerException("param ttid is null");
        }
        mMsgRepository = new MsgRepository(context, ttid);
        mOnMsgKitListener = onMsgKitListener;
        initAgoo(context, onMsgKitListener);
    }

    /**
     * 获取消息分组
     * @return List<MessageGroup>
     */
    public Observable<List<MessageGroup>> getMessageGroups() {
        if (mMsgRepository == null) {
            return Observable.empty();
        }
        return mMsgRepository
                .getMessageGroups()
                .filter(new Func1<List<MessageGroup>, Boolean>() {
                    @Override
                    public Boolean call(List<MessageGroup> messageGroups) {
                        mMessageGroupCache.save(messageGroups);
                        return true;
                    }
                });
    }

    /**
     * 获取未读消息数量
     * @return 未读消息数量
     */
    public Observable<Integer> getUnreadMessageCount() {
        if (mMsgRepository == null) {
            return Observable.empty();
        }

        // Cache emptiness is checked when this method is called, not at subscription. If the cache
        // holds groups, first() takes that list and getMessageGroups is never subscribed; if it is
        // empty, the concat starts directly with the repository call.
        return Observable.concat(
                mMessageGroupCache.isEmpty()
                        ? Observable.<List<MessageGroup>>empty() : Observable.just(mMessageGroupCache.get()),
                getMessageGroups()
        ).first().map(new Func1<List<MessageGroup>, Integer>() {
            @Override
            public Integer call(List<MessageGroup> unreadMsgGroup) {
                // Sums unreadCount over all groups. For example, groups with 2, 0 and 5 unread
                // give 7, and a null list gives 0.
                int unreadMsgCount = 0;
                if (unreadMsgGroup != null) {
                    for(int i = 0; i < unreadMsgGroup.size(); i++) {
                        unreadMsgCount += unreadMsgGroup.get(i).unreadCount;
                    }
                }
                return unreadMsgCount;
            }
        });
    }

    /**
     * 获取未读消息列表
     * @param groupId 消息分组ID
     * @return 未读消息
     */
    public Observable<Pair<MessageGroup, List<UserMessage>>> getUnreadMessage(String groupId) {
        if (mMsgRepository == null) {
            return Observable.empty();
        }
        return mMsgRepository.getUnreadMessages(groupId);
    }

    /**
     * 获取用户消息列表
     * @param groupId 消息分组ID
     * @param offset 偏移量
     * @return List<UserMessage> 消息列表
     */
    public Observable<List<UserMessage>> getUserMessages(String groupId, int offset) {
        if (mMsgRepository == null) {
            return Observable.empty();
        }
        // The page size is fixed at 10, and offset is passed through unchanged.
        return mMsgRepository.getUserMessages(groupId, offset, 10);
    }

    /**
     * Accepts two JSON shapes. In one, groupId, groupName and groupMsg sit at the top and groupMsg
     * holds the message. In the other, the flat object is the message and channelId/channelName
     * name the group. For example, {"channelId":"a",...} parses the whole object as the
     * UserMessage with groupId "a".
     */
    private UserMessage parseMessage(String customContent) {
        if (TextUtils.isEmpty(customContent)) {
            return null;
        }
        Map message = JSON.parseObject(customContent, Map.class);

        String groupId = (String) message.get("groupId");
        String groupName = (String) message.get("groupName");
        Object groupMsg = message.get("groupMsg");

        if (TextUtils.isEmpty(groupId)) {
            groupId = (String) message.get("channelId");
        }
        if (TextUtils.isEmpty(groupName)) {
            groupName = (String) message.get("channelName");
        }
        // With no groupMsg field, the whole map is re-serialized so the flat shape is parsed as
        // the message itself.
        if (groupMsg == null) {
            groupMsg = JSON.toJSONString(message);
        }

        if (groupMsg != null) {
            // toString turns a nested JSON object, or a string already holding JSON, into text for
            // the typed parse.
            UserMessage userMessage = JSON.parseObject(groupMsg.toString(), UserMessage.class);
            userMessage.groupId = groupId;
            userMessage.groupName = groupName;
            return userMessage;
        }
        return null;
    }

    /**
     * 前端已读消息组
     */
    public Observable<Boolean> updateReadStatus(final String groupId) {

        // A missing repository or empty groupId gives an Observable that completes without
        // emitting.
        if (mMsgRepository == null || TextUtils.isEmpty(groupId)) {
            return Observable.empty();
        }

        return Observable.concat(
                mMessageGroupCache.isEmpty()
                        ? Observable.<List<MessageGroup>>empty() : Observable.just(mMessageGroupCache.get()),
                getMessageGroups()
        ).first().map(new Func1<List<MessageGroup>, MessageGroup>() {
            @Override
            public MessageGroup call(List<MessageGroup> messageGroups) {
                // Picks the first group with the matching id that still has unread messages.
                // Returning null means nothing needs marking.
                if (messageGroups != null) {
                    for(int i = 0; i < messageGroups.size(); i++) {
                        MessageGroup messageGroup = messageGroups.get(i);
                        if (messageGroup != null
                                && messageGroup.group != null
                                && groupId.equals(messageGroup.group.groupId)
                                && messageGroup.unreadCount > 0) {
                            return messageGroups.get(i);
                        }
                    }
                }
                return null;
            }
        }).flatMap(new Func1<MessageGroup, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(final MessageGroup messageGroup) {
                // With no matching unread group, the repository is not called and nothing is
                // emitted.
                if (messageGroup == null || messageGroup.group == null) {
                    return Observable.empty();
                }
                return mMsgRepository
                        .updateReadStatus(messageGroup.group.groupId)
                        .filter(new Func1<Boolean, Boolean>() {
                            @Override
                            public Boolean call(Boolean aBoolean) {
                                // Only a successful update notifies the listener and zeroes the
                                // count, in that order, so the listener gets the old count. The
                                // cache copy shares MessageGroup objects, so the zero also shows
                                // in later cached counts. A false result is filtered out and the
                                // stream completes empty.
                                if (aBoolean) {
                                    if (mOnMsgKitListener != null) {
                                        mOnMsgKitListener.onMessageGroupRead(messageGroup.unreadCount);
                                    }
                                    messageGroup.unreadCount = 0;
                                }
                                return aBoolean;
                            }
                        });
            }
        });
    }

    /**
     * 删除组
     */
    public Observable<Boolean> deleteGroup(String groupId) {
        if (mMsgRepository == null) {
            return Observable.empty();
        }
        return mMsgRepository.deleteMessageGroup(groupId);
    }

    /**
     * 删除组下的消息
     */
    public Observable<Boolean> deleteMessages(String groupId, ArrayList<String> messageIds) {
        if (mMsgRepository == null) {
            return Observable.empty();
        }
        return mMsgRepository.deleteMessages(groupId, messageIds);
    }


    private void initAgoo(final Context context, final OnMsgKitListener onMsgKitListener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Clears the cache on every broadcast, even one without a usable message, so the
                // next count query goes to the repository.
                mMessageGroupCache.clear();
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                String messageString = bundle.getString(TaobaoIntentService.KEY_AGOO_MESSAGE_STRING);
                if (TextUtils.isEmpty(messageString)) {
                    return;
                }
                UserMessage userMessage = parseMessage(messageString);
                if (userMessage != null) {
                    // The push id and extra data come from bundle extras, not from the JSON body.
                    userMessage.agooMessageId = bundle.getString(TaobaoIntentService.KEY_AGOO_MESSAGE_ID);
                    userMessage.agooExtData = bundle.getString(TaobaoIntentService.KEY_AGOO_EXT_DATA);
                    if (onMsgKitListener != null) {
                        onMsgKitListener.onGetMessage(userMessage);
                    }
                }
            }
        };

        // The action carries the same package-name suffix that TaobaoIntentService appends when
        // sending.
        IntentFilter filter = new IntentFilter(TaobaoIntentService.MSG_CENTER_PUSH_MESSAGE_MSG_CENTER_BROADCAST_ACTION + context.getPackageName());
        // From API 33, the not-exported flag limits delivery to broadcasts from this app, and the
        // service's package-targeted intent is one of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }

        // The receiver above only sees messages that TaobaoIntentService rebroadcasts, so that
        // class name is what is registered here.
        TaobaoRegister.setAgooMsgReceiveService(TaobaoIntentService.class.getName());
    }

    /**
     * Reads only the cache, so it returns null before getMessageGroups has emitted and after a
     * push has cleared the cache.
     */
    public String getMessageGroupSpmAB(String groupId) {
        if (mMessageGroupCache != null && groupId != null) {
            List<MessageGroup> messageGroupList = mMessageGroupCache.get();
            if (messageGroupList != null) {
                for(int i = 0; i < messageGroupList.size(); i++) {
                    MessageGroup messageGroup = messageGroupList.get(i);
                    if (messageGroup != null && messageGroup.group != null && groupId.equals(messageGroup.group.groupId)) {
                        return messageGroup.group.spmAB;
                    }
                }
            }
        }
        return null;
    }

    public void cleanCache() {
        if (mMessageGroupCache != null) {
            mMessageGroupCache.clear();
        }
    }

    /**
     * All its methods lock the same instance. get returns a fresh list, so callers can iterate
     * without the lock, though the MessageGroup elements are shared with the cache.
     */
    private class MessageGroupCache {

        private ArrayList<MessageGroup> mMessageGroupList = new ArrayList<>();

        public synchronized void save(List<MessageGroup> memoryData) {
            // Replaces the contents rather than merging, so groups missing from a new response
            // drop out.
            mMessageGroupList.clear();
            mMessageGroupList.addAll(memoryData);
        }

        public synchronized List<MessageGroup> get() {
            ArrayList<MessageGroup> messageGroups = new ArrayList<>();
            if (mMessageGroupList != null) {
                messageGroups.addAll(mMessageGroupList);
            }
            return messageGroups;
        }
        
        public synchronized boolean isEmpty() {
            return mMessageGroupList.isEmpty();
        }

        public synchronized void clear() {
            mMessageGroupList.clear();
        }
        
    }
}
