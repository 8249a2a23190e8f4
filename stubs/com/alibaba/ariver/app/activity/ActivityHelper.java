package com.alibaba.ariver.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PageHidePoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.ariver.app.api.point.page.PageShowPoint;
import com.alibaba.ariver.engine.BaseEngineImpl;
import com.alibaba.ariver.engine.api.EngineFactory;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.fastjson.JSONObject;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's container helper (outside host program, not fetched): on create it
 * starts the app the container was opened for (the start bundle of its intent): the app node and the container's app
 * context; then, off the main thread, the app's prepare (the registered client starter's prepare controller: the
 * app info kept or fetched); an error is shown on the app's splash view. A prepared app gets its app info, a start
 * URL from it when the start params name none (its vhost's index page, the "page" param as hash), the app-start
 * extensions, the engine the registered {@link EngineFactory} makes (a plain engine when it makes none), started, and
 * its first page ({@link AppNode#pushPage}). As the host does, it fires the active page's lifecycle points: show and
 * resume on each activity resume, pause and hide on each pause (its render resumed and paused with them), and on close (finish or destroy, once) page exit, then
 * app exit and destroy. The back key is the app's back. The other lifecycle calls are plain.
 */
public class ActivityHelper {
    private FragmentActivity mActivity;
    private Intent mIntent;
    private AppNode mApp;
    private boolean mClosed;

    public ActivityHelper() {
    }
    public ActivityHelper(com.alibaba.triver.TriverActivity activity) {
        mActivity = activity;
    }
    public ActivityHelper(androidx.fragment.app.FragmentActivity activity) {
        mActivity = activity;
    }
    public com.alibaba.ariver.app.api.App getApp() { return mApp; }
    protected com.alibaba.ariver.app.api.AppContext createAppContext(com.alibaba.ariver.app.api.App p0, androidx.fragment.app.FragmentActivity p1) { return null; }
    public void setupParams(android.content.Intent intent) { mIntent = intent; }
    public void onCreate() {
        Bundle extras = mIntent == null ? null : mIntent.getExtras();
        StartClientBundle bundle = extras == null ? null : (StartClientBundle) extras.getParcelable("ariverStartBundle");
        if (bundle == null || mActivity == null) {
            return;
        }
        mApp = new AppNode(bundle.appId, bundle.startParams, bundle.startToken);
        mApp.setAppContext(createAppContext(mApp, mActivity));
        final PrepareContext prepareContext = new PrepareContext(bundle.appId, mApp.getStartParams(),
                bundle.sceneParams == null ? new Bundle() : bundle.sceneParams);
        final PrepareException[] failure = new PrepareException[1];
        RVClientStarter starter = RVProxy.get(RVClientStarter.class, true);
        final PrepareController controller = starter == null ? null : starter.createPrepareController(prepareContext, new PrepareCallback() {
            @Override
            public void prepareFail(Object data, PrepareException exception) {
                failure[0] = exception;
            }
        });
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT).execute(new Runnable() {
            @Override
            public void run() {
                final boolean ready = controller == null || controller.start();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mClosed) {
                            return;
                        }
                        if (ready) {
                            startApp(prepareContext.getAppModel());
                        } else if (mApp.getAppContext() != null && mApp.getAppContext().getSplashView() != null) {
                            mApp.getAppContext().getSplashView().showError(failure[0] == null ? null : failure[0].getCode(),
                                    failure[0] == null ? null : failure[0].getMessage(), null);
                        }
                    }
                });
            }
        });
    }

    private void startApp(AppModel appModel) {
        Bundle startParams = mApp.getStartParams();
        if (appModel != null) {
            mApp.setData(AppModel.class, appModel);
            if (startParams.getString("url") == null && appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getVhost() != null) {
                String page = startParams.getString("page");
                startParams.putString("url", appModel.getAppInfoModel().getVhost() + "/index.html" + (page == null ? "" : "#" + page));
            }
        }
        ExtensionPoint.as(AppStartPoint.class).node(mApp).create().onAppStart(mApp);
        EngineFactory engineFactory = RVProxy.get(EngineFactory.class, true);
        RVEngine engine = engineFactory == null ? null : engineFactory.createEngine(null, mApp, mApp.getAppId());
        if (engine == null) {
            engine = new BaseEngineImpl();
        }
        mApp.setEngineProxy(engine);
        engine.init(new InitParams(), mActivity);
        mApp.pushPage(mApp.getStartUrl(), startParams, null);
        if (mActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            onResume();
        }
    }
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode != android.view.KeyEvent.KEYCODE_BACK || mApp == null) {
            return false;
        }
        mApp.backPressed();
        return true;
    }
    public void onNewIntent(android.content.Intent p0) { }
    public void doCommonDestroy() {
        Page page = mApp == null ? null : mApp.getActivePage();
        if (mApp == null || mClosed) {
            return;
        }
        mClosed = true;
        if (page != null) {
            ExtensionPoint.as(PageExitPoint.class).node(page).create().onPageExit(page);
        }
        ExtensionPoint.as(AppExitPoint.class).node(mApp).create().onAppExit(mApp);
        ExtensionPoint.as(AppDestroyPoint.class).node(mApp).create().onAppDestroy(mApp);
    }
    public void onPause() {
        Page page = mApp == null ? null : mApp.getActivePage();
        if (page != null && !mClosed) {
            ExtensionPoint.as(PagePausePoint.class).node(page).create().onPagePause(page);
            ExtensionPoint.as(PageHidePoint.class).node(page).create().onPageHide(page);
            if (page.getRender() != null) {
                page.getRender().onPause();
            }
        }
    }
    public void onStop() { }
    public void onResume() {
        Page page = mApp == null ? null : mApp.getActivePage();
        if (page != null && !mClosed) {
            ExtensionPoint.as(PageShowPoint.class).node(page).create().onPageShow(page, new JSONObject());
            ExtensionPoint.as(PageResumePoint.class).node(page).create().onPageResume(page);
            if (page.getRender() != null) {
                page.getRender().onResume();
            }
        }
    }
    public void onUserLeaveHint() { }
    public void onUserInteraction() { }
    public void onRequestPermissionResult(int p0, String[] p1, int[] p2) { }
}
