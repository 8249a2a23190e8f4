/*
 * Connects the page with an embedded scanner view through in-app local broadcasts. enable sends an
 * ACTION_ENABLE broadcast carrying a boolean. listen registers one receiver for ACTION_RESULT that
 * forwards each barcode to the web view as an event. The receiver is shared plugin state: it is
 * created at most once and removed by unlisten or on destroy. All three actions answer success at
 * once; unknown ones return false.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

/**
 * "EmbedCaptureBarcode": talks to the camera view embedded in the page. enable {enable} starts or
 * stops scanning; listen makes each code the view reads reach the page as the event
 * "EmbedCaptureBarcode.result" {barcode}; unlisten stops that.
 */
public class CameraViewEmbededBridge extends BaseWvPlugin {
    /**
     * These action strings must match the ones used by the broadcasts on the camera view side.
     */
    private static final String ACTION_ENABLE = "lst.scan.enable.action";
    private static final String ACTION_RESULT = "lst.scan.barcode.result.action";
    /**
     * Non-null exactly while registered; unlisten sets it to null after unregistering.
     */
    private BroadcastReceiver mReceiver;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        Context context = getContext(callback);
        JSONObject args = JSONUtil.parseSafe(params);
        switch (action) {
            case "enable":
                Intent intent = new Intent(ACTION_ENABLE);
                // Missing args or a missing enable key send false, so a bare enable call stops
                // scanning.
                intent.putExtra("enable", args != null && args.getBooleanValue("enable"));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            case "listen":
                // A second listen keeps the first receiver, which still sends events to the web
                // view captured then.
                if (mReceiver == null) {
                    // The web view is captured once here; events keep going to it until unlisten.
                    final IWVWebView webView = getWebView(callback);
                    mReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context c, Intent data) {
                            JSONObject result = new JSONObject();
                            result.put("barcode", data.getStringExtra("barcode"));
                            webView.fireEvent("EmbedCaptureBarcode.result", result.toJSONString());
                        }
                    };
                    // LocalBroadcastManager keeps one app-wide instance, so unlisten can
                    // unregister through any context.
                    LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, new IntentFilter(ACTION_RESULT));
                }
                break;
            case "unlisten":
                unlisten(context);
                break;
            default:
                return false;
        }
        callback.success();
        return true;
    }

    private void unlisten(Context context) {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters on destroy so the receiver does not outlive the page; this is skipped when
        // mContext is null.
        if (mContext != null) {
            unlisten(mContext);
        }
    }
}
