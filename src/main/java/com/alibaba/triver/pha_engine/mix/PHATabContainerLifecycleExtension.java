/*
 * Keeps a weak reference to the PHA tab container of the most recently entered page whose render
 * is a PHARenderV2, and forwards app-level pause and resume to that container. Entering a
 * PHARenderNew page stores a weak AppController reference instead. Pause calls onPause then
 * onStop, and resume calls onStart then onResume, which mirrors the Android activity order.
 */
package com.alibaba.triver.pha_engine.mix;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppPausePoint;
import com.alibaba.ariver.app.api.point.app.AppResumePoint;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.triver.kernel.ABSTriverEngine;
import com.alibaba.triver.pha_engine.mix.pha.PHARenderV2;
import com.alibaba.triver.pha_engine.mix.pha.v2.PHARenderNew;
import com.taobao.pha.core.tabcontainer.ITabContainer;
import com.taobao.pha.core.v2.controller.AppController;

import java.lang.ref.WeakReference;

public class PHATabContainerLifecycleExtension implements
        AppResumePoint, AppPausePoint, PageEnterPoint {
    /**
     * Weak, so this extension does not keep a destroyed container alive. It is null until the
     * first V2 page is entered and is replaced on each later V2 entry.
     */
    private WeakReference<ITabContainer> mTabContainer;

    private WeakReference<AppController> mAppControllerRef;

    @Override
    public void onPageEnter(Page page) {
        if (page != null) {
            Render render = page.getRender();
            if (render instanceof PHARenderV2) {
                // The container is read from the engine's data store, which is also where
                // MixEngine.onDestroy looks for it.
                ABSTriverEngine engine = (ABSTriverEngine) render.getEngine();
                mTabContainer = new WeakReference<>(engine.getData(ITabContainer.class));
            } else if (render instanceof PHARenderNew) {
                ABSTriverEngine engine = (ABSTriverEngine) render.getEngine();
                mAppControllerRef = new WeakReference<AppController>(engine.getData(AppController.class));
            }
        }
    }

    @Override
    public void onAppPause(App app) {
        if (mTabContainer != null) {
            // the referent may already be gone
            ITabContainer tabContainer = mTabContainer.get();
            if (tabContainer != null) {
                tabContainer.onPause();
                tabContainer.onStop();
            }
        }
    }

    @Override
    public void onAppResume(App app) {
        if (mTabContainer != null) {
            // the referent may already be gone
            ITabContainer tabContainer = mTabContainer.get();
            if (tabContainer != null) {
                // This is the reverse of pause: the container is started before it is resumed.
                tabContainer.onStart();
                tabContainer.onResume();
            }
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
