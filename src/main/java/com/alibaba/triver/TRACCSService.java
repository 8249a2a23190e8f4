/*
 * Handles push messages from the ACCS service. Of its callbacks, only onData acts: when
 * TROrangeController enables IDE push, it parses the payload as JSON, and a message from
 * miniapp_ide with a url opens that url through the router proxy with a slide animation. The
 * launch context is the top activity if one is known, otherwise the application context. The other
 * callbacks are empty.
 */
package com.alibaba.triver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.taobao.accs.base.TaoBaseService;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class TRACCSService extends TaoBaseService implements Serializable {
    @Override
    public void onBind(String s, int i, ExtraInfo extraInfo) {
    }

    @Override
    public void onUnbind(String s, int i, ExtraInfo extraInfo) {
    }

    @Override
    public void onSendData(String s, String s1, int i, ExtraInfo extraInfo) {
    }

    @Override
    public void onData(String serviceId, String dataId, String host, byte[] dataArray, ExtraInfo extraInfo) {
        // Everything is inside a Throwable catch, so a null array, non-JSON text or a failed
        // launch is printed and never thrown back to the push service.
        try {
            if (TROrangeController.enableIDEPush()) {
                // The bytes are decoded with the platform default charset.
                String message = new String(dataArray);
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(message);
                // Both keys must be present, from must equal miniapp_ide exactly and url must be
                // non-empty; anything else is ignored.
                if (jsonObject != null && jsonObject.containsKey("from") && jsonObject.containsKey("url")) {
                    String from = jsonObject.getString("from");
                    String url = jsonObject.getString("url");
                    if (TextUtils.equals("miniapp_ide", from) && !TextUtils.isEmpty(url)) {
                        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
                        if (environmentService == null) {
                            return;
                        }
                        // The top activity is preferred as the launch context; if none is known or
                        // it has been collected, the application context is used.
                        WeakReference<Activity> ref = environmentService.getTopActivity();
                        Context context;
                        if (ref != null && ref.get() != null) {
                            context = ref.get();
                        } else {
                            context = environmentService.getApplicationContext();
                        }

                        // The slide-in and slide-out animations are packed into an options bundle
                        // that goes to the router with the url; the router's other arguments are
                        // null.
                        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(context,
                                R.anim.ariver_fragment_translate_in_left,
                                R.anim.ariver_fragment_translate_out_left);
                        Bundle bundle = optionsCompat.toBundle();
                        RVProxy.get(IRouterProxy.class).openURL(context, null, url, null, bundle);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String s, String s1, int i, byte[] bytes, ExtraInfo extraInfo) {
    }
}
