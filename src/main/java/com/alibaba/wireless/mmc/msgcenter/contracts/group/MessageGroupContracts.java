/*
 * Contract pair for the message-group screen: the presenter side asks for the group list merged
 * with fixed header groups, marks a group read, removes a group, and fetches a group's unread
 * messages; the view side receives each of those results. SimpleV gives no-op defaults for every
 * view callback, so a view can override only the ones it uses.
 */
package com.alibaba.wireless.mmc.msgcenter.contracts.group;

import com.alibaba.wireless.mmc.msgcenter.contracts.MvpContracts;
import com.alibaba.wireless.mmc.msgcenter.repository.model.MessageGroup;
import com.alibaba.wireless.mmc.msgcenter.repository.model.UserMessage;

import java.util.List;

public interface MessageGroupContracts {

    /**
     * MessageGroupPresenter calls showMessageGroups twice per load: first with the header items
     * and null for the list, then with the fetched list after matching groups were merged into the
     * header items and removed from it.
     */
    interface V extends MvpContracts.V {

        /**
         * 获取消息概述
         *
         * @param headerItemsMessageGroup 卖家消息亦或者系统消息
         * @param messageGroups           消息概述
         */
        void showMessageGroups(List<MessageGroup> headerItemsMessageGroup, List<MessageGroup> messageGroups);

        /**
         * 展示标记结果，如未读变已读消息
         *
         * @param messageGroupId
         */
        void showMessageGroupReadStatusUpdated(String messageGroupId);

        /**
         * 删除会话消息
         * @param channelId
         * @param isSuccess
         * @param errorMessage
         */
        void showRemoveMessageGroupResult(String channelId, boolean isSuccess, String errorMessage);

        /**
         * 展示未读消息列表
         * @param message
         * @param unreadMessages
         */
        void showUnreadMessage(MessageGroup message, List<UserMessage> unreadMessages);

    }

    interface P extends MvpContracts.P {

        /**
         * 获取消息概述并合并固定消息分组
         *
         * @param headerItemsMessageGroup 卖家消息亦或者系统消息
         */
        void getMessageGroupsAndMergeHeaderItems(List<MessageGroup> headerItemsMessageGroup);

        /**
         * 标记消息列表
         *
         * @param messageGroupId
         */
        void markMessageGroupReadStatus(String messageGroupId);

        /**
         * 删除会话消息
         * @param channelId
         */
        void removeMessageGroup(String channelId);

        /**
         * 获取未读消息数据
         * @param messageGroupId
         */
        void getUnreadMessage(String messageGroupId);

    }

    /**
     * Every callback here is empty, including showError, so a subclass that does not override
     * showError drops error messages.
     */
    abstract class SimpleV implements MessageGroupContracts.V {

        @Override
        public void showMessageGroups(List<MessageGroup> headerItemsMessageGroup, List<MessageGroup> messageGroups) {

        }

        @Override
        public void showMessageGroupReadStatusUpdated(String messageGroupId) {

        }

        @Override
        public void showRemoveMessageGroupResult(String channelId, boolean isSuccess, String errorMessage) {

        }

        @Override
        public void showUnreadMessage(MessageGroup message, List<UserMessage> unreadMessages) {

        }

        @Override
        public void showError(String errorMsg) {

        }

    }
}
