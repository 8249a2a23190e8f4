/*
 * Triver engine that renders pages through PHA renders inside WindVane web views. The constructor
 * registers the Triver and TriverEvent JS bridge plugins that pages call into. initEngine reports
 * success and then may block while the UC web core starts. renderCreate picks one of two render
 * classes per page, and onDestroy destroys the tab container and clears the handlers on the shared
 * PHA adapter. The engine reports itself ready at once and asks for no worker.
 */
package com.alibaba.triver.pha_engine;

import android.app.Activity;
import android.os.Bundle;
import android.taobao.windvane.extra.core.WVCore;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.CoreEventCallback;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.triver.kernel.ABSTriverEngine;
import com.alibaba.triver.kernel.EngineType;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.pha_engine.mix.pha.PHARenderV2;
import com.alibaba.triver.pha_engine.mix.pha.v2.PHARenderNew;
import com.taobao.pha.core.PHAAdapter;
import com.taobao.pha.core.PHAGlobal;
import com.taobao.pha.core.tabcontainer.ITabContainer;
import com.taobao.pha.core.tabcontainer.ITabContainerConfig;
import com.taobao.pha.core.utils.LogUtils;

import java.io.Serializable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PHAEngine extends ABSTriverEngine implements Serializable {

    public PHAEngine(String name, Node node) {
        super(name, node);
        // When this remote switch is on, the scene params get hideAbout=true; the cast requires
        // the node passed to the constructor to be an App.
        if (TROrangeController.closePHAAbout()) {
            ((App) node).getSceneParams().putString("hideAbout", "true");
        }
        // register triver bridge
        WVPluginManager.registerPlugin("Triver", PHAJsApiHandler.class);
        WVPluginManager.registerPlugin("TriverEvent", PHATriverBridge.class);
    }

    @Override
    protected void initEngine(InitParams params, ABSTriverEngineInitCallback initCallback) {
        // Success is signalled before the UC core check, so the check below can never fail init;
        // at most it delays the return of this method.
        initCallback.success();
        // 检测uc是否ready
        ITabContainerConfig config = PHAGlobal.instance().tabContainerConfig();
        if (config != null && config.enableInitCheck()) {
            try {
                if (!WVCore.getInstance().isUCSupport()) {
                    LogUtils.logi("WVCore is not inited");
                    // 初始化超时时间，超时后允许继续后续流程
                    int initCheckTimeout = config.initCheckTimeout();

                    // The latch is released by onUCCorePrepared; if that never fires, await gives
                    // up after initCheckTimeout seconds, so a timeout of 3 waits at most 3000 ms.
                    // An interrupt is only logged, and init goes on either way.
                    final CountDownLatch cdl = new CountDownLatch(1);
                    WVCore.getInstance().initUCCore(getApplication(), new CoreEventCallback() {
                        @Override
                        public void onUCCorePrepared() {
                            super.onUCCorePrepared();
                            LogUtils.logi("WVCore onUCCorePrepared");
                            cdl.countDown();
                        }
                    });

                    // 等待最多x秒
                    cdl.await(initCheckTimeout * 1000, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected Render renderCreate(Activity activity, Node page, CreateParams params) {
        // 查询V2配置是否打开
        boolean enableV2New = PHAGlobal.instance().isOpenV2_triver();
        if (enableV2New && params != null && params.startParams != null) {
            // 查询是否有url参数控制
            String oriUrl = params.startParams.getString("ori_url");
            enableV2New = PHAGlobal.instance().isOpenV2_triver(oriUrl);
        }
        if (enableV2New) {
            return new PHARenderNew(this, activity, (DataNode) page, params, null);
        } else {
            return new PHARenderV2(this, activity, (DataNode) page, params, null);
        }
    }

    @Override
    public String getEngineType() {
        return EngineType.PHA.name();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tab container is fetched from this engine's data and destroyed. The shared adapter's
        // tab container, downgrade and load callback handlers are then set to null, so the global
        // adapter holds none of them once the engine is gone.
        ITabContainer tabContainer = getData(ITabContainer.class);
        if (tabContainer != null) {
            tabContainer.onDestroy();
        }
        PHAAdapter phaAdapter = PHAGlobal.instance().adapter();
        if (phaAdapter != null) {
            phaAdapter.setTabContainerHandler(null);
            phaAdapter.setDowngradeHandler(null);
            phaAdapter.setLoadCallbackHandler(null);
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void setup(Bundle dynamic, Bundle constant, EngineSetupCallback engineSetupCallback) {
    }

    @Override
    protected boolean needWorker() {
        return false;
    }

}
