// Stand-in for the MTOP WindVane plugin (outside SDK, not fetched): register() adds the
// "MtopWVPlugin" bridge; its "send" action ({api, v, data}) goes through the MTOP stand-in and
// answers the page with the response's JSON.
package com.taobao.mtop.wvplugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import org.json.JSONObject;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class MtopWVPlugin extends WVApiPlugin {
    public static void register() {
        WVPluginManager.registerPlugin("MtopWVPlugin", MtopWVPlugin.class);
    }

    @Override
    protected boolean execute(String action, String params, final WVCallBackContext callback) {
        if (!"send".equals(action)) {
            return false;
        }
        final MtopRequest request = new MtopRequest();
        try {
            JSONObject p = new JSONObject(params == null ? "{}" : params);
            request.setApiName(p.optString("api"));
            request.setVersion(p.optString("v", "1.0"));
            Object data = p.opt("data");
            request.setData(data == null ? "{}" : data.toString());
        } catch (Exception e) {
            callback.error();
            return true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MtopResponse response = Mtop.instance(mContext).build(request, null).syncRequest();
                byte[] body = response.getBytedata();
                String json = body == null ? "{}" : new String(body);
                if (response.isApiSuccess()) {
                    callback.success(json);
                } else {
                    callback.error(json);
                }
            }
        }, "mtop-wv").start();
        return true;
    }
}
