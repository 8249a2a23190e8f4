/*
 * Contract pair for a single conversation's message screen: the presenter loads a page of
 * messages, deletes messages by id, marks the group read and looks up the group's SpmAB value; the
 * view receives the matching results.
 */
package com.alibaba.wireless.mmc.msgcenter.contracts.msg;

import com.alibaba.wireless.mmc.msgcenter.contracts.MvpContracts;
import com.alibaba.wireless.mmc.msgcenter.repository.model.UserMessage;

import java.util.ArrayList;
import java.util.List;

public interface UserMessageContracts {

    /**
     * UserMessagePresenter echoes the requested page number and the deleted ids back to these
     * callbacks, so the view can tell which request a result belongs to.
     */
    interface V extends MvpContracts.V {
        /**
         * 展示当前会话的消息列表
         *
         * @param messages
         */
        void showUserMessages(List<UserMessage> messages, int page);

        /**
         * 消息删除结果
         *
         * @param isSuccess
         * @param errorMessage
         */
        void showDeleteMessageResult(ArrayList<String> msgIds, Boolean isSuccess, String errorMessage);

        /**
         * 展示标记结果，如未读变已读消息
         *
         * @param messageGroupId
         */
        void showMessageGroupReadStatusUpdated(String messageGroupId);

    }

    /**
     * getMessageGroupSpmAB returns its value directly, while the other methods report through the
     * view.
     */
    interface P extends MvpContracts.P {

        /**
         * 获取当前会话的消息列表
         *
         * @param messageGroupId
         */
        void getUserMessages(String messageGroupId, int page);

        /**
         * 删除消息
         *
         * @param messageGroupId
         * @param ids
         */
        void deleteMessages(String messageGroupId, ArrayList<String> ids);

        /**
         * 标记会话消息为已读
         *
         * @param messageGroupId
         */
        void markMessageGroupReadStatus(String messageGroupId);

        /**
         * 获取消息组的SpmAB
         *
         * @param messageGroupId
         * @return
         */
        String getMessageGroupSpmAB(String messageGroupId);

    }
}
