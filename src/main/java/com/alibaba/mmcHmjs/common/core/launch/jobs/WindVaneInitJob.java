package com.alibaba.mmcHmjs.common.core.launch.jobs;

import android.app.Application;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.extra.core.WVCore;
import android.taobao.windvane.webview.CoreEventCallback;

import com.alibaba.wireless.Env;
import com.alibaba.wireless.UCCoreStatusProvider;
import com.alibaba.wireless.lst.LstJSBridgeInit;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.wc.ActivityLifecycleMonitor;
import com.alibaba.wireless.lst.wc.handler.BaseHandler;
import com.alibaba.wireless.lst.wc.handler.ShareHandler;
import com.alibaba.wireless.util.AppUtil;

/**
 * Sets up WindVane, prepares the UC core (the home page waits for it through
 * UCCoreStatusProvider) and registers the JS bridges.
 */
public class WindVaneInitJob implements IJob {

    @Override
    public void start(Application application) {
        WVAppParams params = new WVAppParams();
        params.appKey = Env.Companion.getEnv().getAppKey();
        params.ttid = AppUtil.getTTID();
        params.appVersion = AppUtil.getVersionName();
        WindVaneSDK.init(application, params);

        WVCore.getInstance().initUCCore(application, new CoreEventCallback() {
            @Override
            public void onUCCorePrepared() {
                super.onUCCorePrepared();
                UCCoreStatusProvider.getInstance().setPrepared(true);
            }
        });

        // Pages open URLs through the app's Nav and share through its share module; the other
        // handlers stay unset and storage gets the default handler.
        LstJSBridgeInit.initWvJsBridges(new LstJSBridgeInit.Builder().setBaseHandler(new BaseHandler()).setShareHandler(new ShareHandler()));
        // the screens a page may close (Navigator.clearHistory), tracked from the start
        ActivityLifecycleMonitor.get();
        android.taobao.windvane.embed.WVEVManager.registerEmbedView("cameraView", com.alibaba.wireless.lst.page.barcodecargo.scanner.CameraView.class, true);
    }
}
