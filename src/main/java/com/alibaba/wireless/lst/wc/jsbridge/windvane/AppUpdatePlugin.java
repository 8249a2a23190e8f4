package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.taobao.update.datasource.UpdateDataSource;

/**
 * "AppUpdate": checkUpdate starts a user-asked update check (the update module shows what it
 * finds).
 */
public class AppUpdatePlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"checkUpdate".equals(action)) {
            return false;
        }
        UpdateDataSource.getInstance().startUpdate(false, false);
        callback.success();
        return true;
    }
}
