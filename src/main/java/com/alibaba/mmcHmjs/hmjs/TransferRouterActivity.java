/*
 * Passes its launch intent to SysNotificationClickHandler.checkIntent in onCreate, with false as
 * the last argument, and finishes itself as soon as it stops.
 */
package com.alibaba.mmcHmjs.hmjs;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.alibaba.mmcHmjs.SysNotificationClickHandler;

/**
 * 处理系统通知点击的 Intent 并跳转，不再可见时自行关闭
 */
public class TransferRouterActivity extends Activity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysNotificationClickHandler.checkIntent(this, this.getIntent(), false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop keeps this screen from staying in the back stack once another screen
        // covers it.
        this.finish();
    }
}
