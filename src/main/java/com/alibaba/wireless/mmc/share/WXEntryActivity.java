/*
 * Receives WeChat's callback intent and routes it through ShareSDK to the WX share. It shows a
 * success toast when errCode is ERR_OK and finishes on every response.
 */
package com.alibaba.wireless.mmc.share;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.widget.Toast;

public class WXEntryActivity extends Activity implements IShare.IEventHandler {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ShareSDK.startHandleIntent(Platform.WX, this, getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This also uninits the cached shares, which unregisters the app and its refresh receiver.
        ShareSDK.stopHandleIntent();
    }

    @Override
    public void onReq(IShare.BaseReq baseReq) {

    }

    @Override
    public void onResp(IShare.BaseResp baseResp) {
        if(baseResp != null && baseResp.errCode == IShare.ErrCode.ERR_OK) {
            Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
