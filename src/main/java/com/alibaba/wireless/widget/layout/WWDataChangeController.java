/*
 * Keeps one MenuInfo's red point counts current. setMenuInfo stores the entry and fills its
 * counts, registerWWDataChange listens for MESSAGE_COMING local broadcasts, and each such
 * broadcast refreshes the stored entry and passes it to the MenuInfoChangeCallBack. Call
 * setMenuInfo, then register, then unregister; a broadcast that arrives before setMenuInfo is
 * dropped by the null check.
 */
package com.alibaba.wireless.widget.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class WWDataChangeController {
    private Context mContext;
    private AlibabaTitleBarView.MenuInfoChangeCallBack mMenuInfoChangeCallBack;
    private MenuInfo mMenuInfo;

    private BroadcastReceiver munReadReceiver;
    public final String MESSAGE_COMING = "com.alibaba.wireless.action.WWAlibabaReceiver";

    public WWDataChangeController(Context context, AlibabaTitleBarView.MenuInfoChangeCallBack menuInfoChangeCallBack) {
        mContext = context;
        mMenuInfoChangeCallBack = menuInfoChangeCallBack;
    }

    public void setMenuInfo(MenuInfo info) {
        mMenuInfo = info;
        // info must not be null, since it is dereferenced at once; both counts come from the
        // static getters, which return 0 as written.
        mMenuInfo.setNoRedPointNum(getNoRedPointNum());
        mMenuInfo.setRedPointNum(getRedPointNum());
    }

    public void registerWWDataChange() {
        // Each call makes and registers a new receiver and overwrites munReadReceiver, so
        // unregisterWWDataChange removes only the latest one; pair each register with one
        // unregister.
        munReadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(MESSAGE_COMING)) {
                    if(mMenuInfo != null) {
                        mMenuInfo.setNoRedPointNum(getNoRedPointNum());
                        mMenuInfo.setRedPointNum(getRedPointNum());
                        if(mMenuInfoChangeCallBack != null) {
                            mMenuInfoChangeCallBack.onMenuInfoChangeCallBack(mMenuInfo);
                        }
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(mContext).registerReceiver(munReadReceiver, new IntentFilter(MESSAGE_COMING));
    }

    public void unregisterWWDataChange() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(munReadReceiver);
    }

    public static int getNoRedPointNum() {
        return 0;
    }

    public static int getRedPointNum(){
        return 0;
    }

}
