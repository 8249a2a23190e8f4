package com.alibaba.wireless.lstretailer.task;

import com.alibaba.wireless.util.AppUtil;

/**
 * For a visitor still on the default address code: locates the device once, so the located area
 * can be offered as the shop address (AddressCodeChangedEvent).
 */
public class AddressCodeTask {

    public void addressCode() {
        LocateJob.start(AppUtil.getApplication());
    }
}
