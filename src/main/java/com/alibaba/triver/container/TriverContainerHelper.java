/*
 * Lets a hosting activity drive a mini app's container work through its lifecycle callbacks.
 * onCreate stores the app, registers a local broadcast receiver and a soft keyboard listener, and
 * records a launch point; onDestroy undoes the registrations and commits launch monitoring.
 * moveTaskToBack schedules an auto-exit task on the main handler, and onResume cancels it and
 * sends message 102 over IPC when the app comes back to front. The receiver stores the hash of the
 * webview behind the last camera filter broadcast, and onActivityResult uses that hash to pick
 * which WMLTRWebView gets the result. onCreate must run first, since later methods use mHandler,
 * mSoftKeyBoardListener and mApp without checking them.
 */
package com.alibaba.triver.container;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.AppUtils;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.activity.ActivityResultPoint;
import com.alibaba.ariver.app.ipc.IpcClientUtils;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.R;
import com.alibaba.triver.app.AutoExitRunnable;
import com.alibaba.triver.appinfo.storage.AppInfoStorage;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.proxy.IDeviceInfoProxy;
import com.alibaba.triver.triver_render.render.WMLTRWebView;
import com.alibaba.triver.utils.CommonUtils;
import com.alibaba.triver.utils.PerformanceUtils;
import com.alibaba.triver.utils.SoftKeyBoardListener;

import java.util.HashMap;
import java.util.Map;

public class TriverContainerHelper {
    private static final String TAG = "TriverContainerHelper";
    public static final String ACTION_WV_CAMERA_FILTER = "WVCameraFilter";
    /**
     * Registered in onCreate; onDestroy unregisters it and sets it to null, so a second onDestroy
     * skips the unregister.
     */
    private InsideBroadcastReceiver mBroadcast;
    private Activity mActivity;
    /**
     * Holds a task only between moveTaskToBack and the next onResume, which removes it and clears
     * this field.
     */
    private AutoExitRunnable mAutoExitRunnable;
    private Handler mHandler;
    /**
     * Set by moveTaskToBack and cleared by onResume once the front message is sent, so message 102
     * goes out once per trip to the background.
     */
    private boolean mHasMoveToBackground = false;
    private App mApp;
    SoftKeyBoardListener mSoftKeyBoardListener;
    /**
     * Written by the receiver and read in onActivityResult; it is volatile so each thread sees the
     * latest write. It holds an int extra widened to long and is 0 when no broadcast has arrived.
     */
    private volatile long mLastWVTargetHash;


    public TriverContainerHelper(Activity activity){
        mActivity = activity;
    }

    public void onCreate(App app) {
        mApp = app;
        // Existing monitor data is reused. New data is attached only when app is non-null;
        // otherwise the point below lands on an object nothing keeps.
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
        if (launchMonitorData == null) {
            launchMonitorData = new LaunchMonitorData();
            if (app != null) {
                app.setData(LaunchMonitorData.class, launchMonitorData);
            }
        }
        mBroadcast = new InsideBroadcastReceiver();
        // Only ACTION_WV_CAMERA_FILTER broadcasts reach the receiver.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcast, new IntentFilter(ACTION_WV_CAMERA_FILTER));
        mHandler = new Handler(mActivity.getMainLooper());

        mSoftKeyBoardListener = new SoftKeyBoardListener(mActivity);
        //软键盘监听，获取键盘高度
        mSoftKeyBoardListener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener(){
            @Override
            public void keyBoardShow(int height) {
                if(mApp != null){
                    JSONObject heightObject = new JSONObject();
                    // The pixel height is sent in dp, wrapped as {"data":{"height":h}} under the
                    // "keyboardHeight" event.
                    heightObject.put("height", CommonUtils.px2dp(height));
                    JSONObject jsonObjectData = new JSONObject();
                    jsonObjectData.put("data", heightObject);
                    AppUtils.sendToApp(mApp, "keyboardHeight", jsonObjectData, null);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                if(mApp != null){
                    JSONObject heightObject = new JSONObject();
                    // A hide always reports height 0, whatever height the listener passes.
                    heightObject.put("height", 0);
                    JSONObject jsonObjectData = new JSONObject();
                    jsonObjectData.put("data", heightObject);
                    AppUtils.sendToApp(mApp, "keyboardHeight", jsonObjectData, null);
                }
            }
        });
        // The guard keeps the first "containerFinish" point when reused monitor data already has
        // one.
        if (!launchMonitorData.containsKey("containerFinish")) {
            launchMonitorData.addPoint("containerFinish");
        }
    }

    public void onDestroy() {
        if (mBroadcast != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcast);
            mBroadcast = null;
        }
        // onPause may already have committed this data when LaunchMonitorUtils allowed it.
        LaunchMonitorUtils.commitMonitorInSub(mApp);
        // Called without a null check, so onDestroy before onCreate throws.
        mSoftKeyBoardListener.destroy();
    }

    public void cleanData() {
        // Runs later on the IDLE executor and reads mApp when the task runs, not when it is
        // queued.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IDLE).execute(new Runnable() {
            @Override
            public void run() {
                RVLogger.d(TAG, "cleanData" + mApp);
                AppModel appModel = mApp.getData(AppModel.class);
                // Only apps started from a dev source have their downloaded package and stored app
                // info (by app id) deleted.
                if (AppInfoScene.isDevSource(mApp.getStartParams())) {
                    RVProxy.get(RVResourceManager.class).deleteDownloadPackage(appModel);
                    AppInfoStorage.getInstance().deleteById(mApp.getAppId());
                }
            }
        });
    }

    public void onResume() {
        if (mHasMoveToBackground) {
            RVLogger.d(TAG, "Move to front");
            // 102: app moved to front
            IpcClientUtils.sendMsgToServerByApp(mApp, 102, null);
            mHasMoveToBackground = false;
        }
        // Cancelling here keeps an app that returns within the keep-alive window from being
        // auto-exited.
        if (mAutoExitRunnable != null) {
            mHandler.removeCallbacks(mAutoExitRunnable);
            mAutoExitRunnable = null;
        }
    }

    public void onPause() {
        if (LaunchMonitorUtils.canReportOnPause(mApp)) {
            LaunchMonitorUtils.commitMonitorInSub(mApp);
        }
    }

    public void moveTaskToBack() {
        mHasMoveToBackground = true;
        // The older task is removed before it is replaced, so only one auto-exit stays pending and
        // each call restarts the delay.
        if (mAutoExitRunnable != null) {
            mHandler.removeCallbacks(mAutoExitRunnable);
        }
        mAutoExitRunnable = new AutoExitRunnable(mApp);
        // Seconds become milliseconds in long arithmetic; a keep-alive of 30 gives 30000 ms.
        mHandler.postDelayed(mAutoExitRunnable, CommonUtils.getKeepAliveSeconds() * 1000L);
    }

    public void commitContainerInfo(App app, Context context) {
        try {
            // The main-looper handler waits 5000 ms and then hands the work to the NORMAL
            // executor, so the process and memory queries run off the main thread. The outer try
            // only wraps the scheduling.
            final Handler handler = new Handler(Looper.getMainLooper());
            final Context finalContext = context;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Map<String, String> map = new HashMap<>();
                                String currentProcessName = ProcessUtils.getProcessName();
                                map.put("currentProcessName", currentProcessName);
                                String browserPhoneClass = String.valueOf(RVProxy.get(IDeviceInfoProxy.class).getDeviceLevel());
                                map.put("browserPhoneClass", browserPhoneClass);
                                ActivityManager activityManager = (ActivityManager)finalContext.getSystemService(Context.ACTIVITY_SERVICE);
                                int count = 0;
                                // Counts running processes whose names contain ":wml"; with the
                                // main process plus two such processes, the count is 2.
                                for (ActivityManager.RunningAppProcessInfo runningApp : activityManager.getRunningAppProcesses()) {
                                    if (!TextUtils.isEmpty(runningApp.processName) && runningApp.processName.contains(":wml")) {
                                        count++;
                                    }
                                }
                                String currentProcessNum = String.valueOf(count);
                                map.put("currentProcessNum", currentProcessNum);
                                int mainProcessID;
                                int subProcessID;
                                // In a sub process, the main pid is looked up by package name and
                                // the own pid is the sub pid. In the main process, the own pid is
                                // the main pid and the other pid is looked up by the current
                                // process name.
                                if (!ProcessUtils.isMainProcess()) {
                                    mainProcessID = PerformanceUtils.getProcessPid(finalContext.getPackageName(), finalContext);
                                    subProcessID = android.os.Process.myPid();
                                } else {
                                    mainProcessID = android.os.Process.myPid();
                                    subProcessID = PerformanceUtils.getProcessPid(currentProcessName, finalContext);
                                }
                                float mainProcessMemory = PerformanceUtils.getMemoryData(mainProcessID, finalContext);
                                float subProcessMemory = PerformanceUtils.getMemoryData(subProcessID, finalContext);
                                float deviceTotalMemory = PerformanceUtils.getDeviceTotalMemory();
                                map.put("mainProcessMemory", String.valueOf(mainProcessMemory));
                                map.put("subProcessMemory", String.valueOf(subProcessMemory));
                                // Rates are percentages of total device memory; 300 of 6000 gives
                                // 5.0. With a total of 0, float division yields Infinity or NaN
                                // instead of throwing.
                                map.put("mainProcessMemoryRate", String.valueOf(mainProcessMemory / deviceTotalMemory * 100));
                                map.put("subProcessMemoryRate", String.valueOf(subProcessMemory / deviceTotalMemory * 100));
                                map.put("deviceTotalMemory", String.valueOf(deviceTotalMemory));

                                try {
                                    // The collected map is only written to the debug log here.
                                    for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
                                        RVLogger.d(TAG, "commitContainerInfo: " + stringStringEntry.getKey() + "," + stringStringEntry.getValue());
                                    }
                                } catch (Exception e) {
                                }
                            } catch (Throwable t) {
                                // Any Throwable from the queries is logged so the executor thread
                                // is not ended by it.
                                RVLogger.e(TAG, "commitContainerInfo exception:", t);
                            }
                        }
                    });
                }
            }, 5000);
        } catch (Exception e) {
        }
    }

    /**
     * Non-static so it can write the helper's mLastWVTargetHash.
     */
    class InsideBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra resets the target to 0.
            mLastWVTargetHash = intent.getIntExtra("from-webview-id", 0);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mApp != null) {
            // Extension points get every result first; forwarding to a webview comes after.
            ActivityResultPoint activityResultPoint = ExtensionPoint.as(ActivityResultPoint.class).node(mApp).create();
            activityResultPoint.onActivityResult(requestCode, resultCode, intent);

            try {
                // The top render's own view is checked first. On a hash match the result goes to
                // the view or to its child with triver_webview_id, and the method returns even
                // when neither is a WMLTRWebView.
                View webView = mApp.getEngineProxy().getTopRender().getView();
                if (webView != null && webView.hashCode() == mLastWVTargetHash) {
                    if (webView instanceof WMLTRWebView) {
                        ((WMLTRWebView) webView).onActivityResult(requestCode, resultCode, intent);
                    } else if (webView.findViewById(R.id.triver_webview_id) instanceof WMLTRWebView) {
                        ((WMLTRWebView) webView.findViewById(R.id.triver_webview_id)).onActivityResult(requestCode, resultCode, intent);
                    }
                    return;
                }
                // Otherwise the top page's embedded views of type "webview" are searched. getView
                // is called with zero sizes and empty strings to fetch each view, and the first
                // match that forwards ends the search.
                PageNode pageNode = (PageNode) mApp.getEngineProxy().getTopRender().getPage();
                for (IEmbedView next : pageNode.getPageContext().getEmbedViewManager().findAllEmbedView()) {
                    if ("webview".equals(next.getType())) {
                        webView = next.getView(0, 0, "", "", null);
                        if (webView != null && webView.hashCode() == mLastWVTargetHash) {
                            if (webView instanceof WMLTRWebView) {
                                ((WMLTRWebView) webView).onActivityResult(requestCode, resultCode, intent);
                                return;
                            } else if (webView.findViewById(R.id.triver_webview_id) instanceof WMLTRWebView) {
                                ((WMLTRWebView) webView.findViewById(R.id.triver_webview_id)).onActivityResult(requestCode, resultCode, intent);
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Failures such as a page that is not a PageNode or a missing render are caught
                // and logged as a warning.
                RVLogger.w(TAG, "onActivityResult: ", e);
            }
        }
    }
}
