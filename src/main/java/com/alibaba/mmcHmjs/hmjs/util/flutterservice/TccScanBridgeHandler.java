package com.alibaba.mmcHmjs.hmjs.util.flutterservice;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.flutter.FlutterLstPluginHelper;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.util.AppUtil;
import com.norravan.tcc_flutter_service.FlutterBridgeCallback;
import com.norravan.tcc_flutter_service.FlutterBridgeHandler;

import java.util.Map;

/**
 * The tcc_flutter_service bridges "qrScan" and "barScan": each opens the app's scanner with its
 * name as the scanBridge parameter; the scanner hands the code it read ({result, type}) back
 * through FlutterLstPluginHelper, and that answers the Flutter page's call.
 */
public class TccScanBridgeHandler extends FlutterLstPluginHelper implements FlutterBridgeHandler {
    private final String name;
    private FlutterBridgeCallback pending;

    public TccScanBridgeHandler(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void execute(Map<String, ?> params, FlutterBridgeCallback callback) {
        pending = callback;
        FlutterLstPluginHelper.instance.setInstance(this);
        Router.getInstance().route(AppUtil.getApplication(), "router://mobile.lst/ma/scan/code?scanBridge=" + name);
    }

    @Override
    public void callback(Intent intent, Object params) {
        Uri data = intent == null ? null : intent.getData();
        if (pending != null && data != null && name.equals(data.getQueryParameter("scanBridge"))) {
            pending.onSuccess(params);
            pending = null;
        }
    }
}
