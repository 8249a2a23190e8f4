/*
 * Handles a tap on a system notification delivered through Agoo. Intents without the "isAgoo" flag
 * are ignored. For flagged intents it reads the pass-through extras, marks the message group as
 * read and reports the click to Agoo. It then sends a tracking event with the message details and
 * whether isOpen was set. Last, it routes to the detail link, or falls back to the home or
 * bind-mobile page when the link is empty.
 */
package com.alibaba.mmcHmjs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.wireless.loign.HomeUtilKt;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.mmc.msgcenter.MsgCenter;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.agoo.TaobaoRegister;

import java.util.HashMap;

public class SysNotificationClickHandler {

    public static void checkIntent(Context context, Intent intent, boolean isOpen) {
        // Unflagged intents return before any read-marking, reporting or navigation.
        if (!intent.getBooleanExtra("isAgoo", false)) {
            return;
        }

        //透传参数
        String detailLink = intent.getStringExtra("detailLink");
        String groupId = intent.getStringExtra("groupId");
        String groupName = intent.getStringExtra("groupName");
        String messageId = intent.getStringExtra("messageId");
        String tag = intent.getStringExtra("tag");

        MsgCenter.singleInstance().markGroupAsRead(groupId);
        // Only messageId is defaulted to an empty string. The other extras can reach the tracking
        // map as null.
        if (messageId == null) {
            messageId = "";
        }

        //Agoo 消息点击上报
        TaobaoRegister.clickMessage(AppUtil.getApplication(), intent.getStringExtra("agoo_message_id"), intent.getStringExtra("agoo_ext_data"));

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("messageGroupId", groupId);
        map.put("message_id", messageId);
        map.put("message_detail_link", detailLink);
        map.put("tag", tag);
        // isOpen is recorded as "open" or "notopen".
        map.put("type", isOpen ? "open" : "notopen");
        //统计
        LstTracker.newCustomEvent("Page_MMC_MsgNotification")
                .control("notificationbar_click")
                .properties(map)
                .send();

        //跳转Link
        if (!TextUtils.isEmpty(detailLink)) {
            // Both null and empty links take the fallback branch instead of the router.
            Router.getInstance().route(context, detailLink);
        } else {
            HomeUtilKt.goHomePageOrBindMobilePage(context);
        }
    }
}
