/*
 * Announces that the trade center header group may have changed, carrying the group id stored in
 * user preferences.
 */
package com.alibaba.wireless.lst.page.trade.events;

import android.text.TextUtils;

import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.user.UserPreferences;

/**
 * <p>
 * 交易中心头部分组可能有变化
 *
 */
public class GroupMayChangeEvent {
    public final String groupId;

    public GroupMayChangeEvent(String groupId) {
        this.groupId = groupId;
    }

    public static void dispatch() {
        String groupId = UserPreferences.readString("operation_group_id");
        // Nothing is published when no group id is stored, so events sent through dispatch carry a
        // non-empty groupId.
        if (!TextUtils.isEmpty(groupId)) {
            EasyRxBus.getDefault().publish(GroupMayChangeEvent.class, new GroupMayChangeEvent(groupId));
        }
    }

    public static void consumed() {
    }
}
