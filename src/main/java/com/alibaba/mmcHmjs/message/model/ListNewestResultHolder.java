package com.alibaba.mmcHmjs.message.model;

import com.alibaba.lst.business.appbardge.AppBadgeService;
import com.alibaba.wireless.mmc.msgcenter.msgkit.MsgKit;

import rx.functions.Action1;

/**
 * Fetches the newest message groups and shows their unread count on the launcher badge.
 */
public class ListNewestResultHolder {

    public static void mtopGetListNewestResult() {
        MsgKit.singleInstance().getUnreadMessageCount().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer count) {
                AppBadgeService.startAppBargeServiceFromDefaultType(count == null ? 0 : count);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // the badge keeps its count until the next refresh
            }
        });
    }
}
