/*
 * An Android service that runs in a mini-app client process and links that process to the server
 * process over an IPC channel. `onCreate` initializes the runtime, creates the `MsgStub` returned
 * from `onBind`, and binds to `IpcMsgServerService` so the server's channel is registered with
 * `IpcChannelManager`. `onStartCommand` schedules a one-time pre-launch warmup, preloads loading
 * images named in an optional "processMessage" bundle, and rechecks the connection. The static
 * flags are shared by this class and its numbered subclasses, of which only the first adds an
 * extra performance log.
 */
package com.alibaba.triver.ipc.client;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.taobao.windvane.config.WVCommonConfig;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import com.alibaba.ariver.app.ipc.ClientMsgReceiver;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.api.IIpcChannel;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.ipc.IpcChannelManager;
import com.alibaba.ariver.kernel.ipc.IpcMessage;
import com.alibaba.triver.Triver;
import com.alibaba.triver.container.AppManager;
import com.alibaba.triver.ipc.ProcessResourceManager;
import com.alibaba.triver.ipc.server.IpcMsgServerService;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.point.OnPreloadPoint;
import com.alibaba.triver.utils.BrandZoneDrawableUtils;

import java.lang.ref.WeakReference;

public class IpcMsgClientService extends Service {

    private static final String TAG = "AriverInt:IpcMsgClientService1";

    /**
     * Set once the warmup task is scheduled. Because it is static, the warmup is scheduled once
     * per process across all subclasses.
     */
    private static volatile boolean sInit;

    /**
     * True while a bind is pending, so repeated checks don't start a second bind. It is cleared on
     * connect, on disconnect and when binding throws.
     */
    private static volatile boolean sIsBinding;

    /**
     * Created in `onCreate`, which Android runs before any `onBind`, so `onBind` can return its
     * binder.
     */
    private IIpcChannel mIpcChannel;

    /**
     * Kept so the previous binding can be released before rebinding, and again in `onUnbind` and
     * `onDestroy`.
     */
    ServiceConnection mConn = null;

    @Override
    public void onCreate() {
        super.onCreate();
        RVLogger.d(TAG, "onAppStart");
        Triver.initNecessaryWaitZCache(getApplication());
        mIpcChannel = new MsgStub();
        checkConnection();
        ProcessResourceManager.addService(this);
        ExtensionPoint.as(OnPreloadPoint.class).create().processCreatedPointPreload();
        try {
            // A failing performance tracker is caught and logged so it cannot abort service
            // creation.
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Process", "process init finish");
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * Binds only when no server channel is registered and no bind is in progress. Otherwise the
     * call does nothing.
     */
    private synchronized void checkConnection() {
        if (IpcChannelManager.getInstance().getServerChannel()==null && !sIsBinding) {
            try {
                sIsBinding = true;
                final Intent intent = new Intent();
                intent.setClass(IpcMsgClientService.this, IpcMsgServerService.class);

                ServiceConnection conn = new ServiceConnection() {

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        RVLogger.d(TAG, "onServiceConnected " + name);
                        IpcChannelManager.getInstance().registerServerChannel(IIpcChannel.Stub.asInterface(service));
                        sIsBinding = false;
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        RVLogger.d(TAG, "onServiceDisconnected " + name);
                        IpcChannelManager.getInstance().unRegisterServerChannel();
                        sIsBinding = false;
                    }
                };
                // The earlier connection is released first so this instance holds at most one
                // binding. Unbind errors are ignored.
                if (mConn != null) {
                    try {
                        unbindService(mConn);
                    } catch (Exception e) {
                    }
                    mConn = null;
                }
                // `BIND_AUTO_CREATE` starts the server service if it is not already running.
                bindService(intent, conn, BIND_AUTO_CREATE);
                mConn = conn;
                RVLogger.d(TAG, "Stub Service try bind finish");
            } catch (Exception e) {
                RVLogger.e(TAG, "checkConnection exception:", e);
                // Clearing the flag on failure lets a later `checkConnection` try again.
                sIsBinding = false;
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        try {
            // Errors from unbinding, such as when no binding is held, are swallowed so the unbind
            // proceeds normally.
            unbindService(mConn);
        } catch (Exception e) {
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unbindService(mConn);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on every start of the service; the pre-launch initialization is scheduled only once.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        RVLogger.d(TAG, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        if (!sInit) {
            // The warmup is posted to the IDLE executor, so `onStartCommand` returns without
            // waiting for the web view configuration to load.
            synchronized (RVInitializer.class) {
                RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
                executorService.getExecutor(ExecutorType.IDLE).execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing or non-Boolean "preLaunch" extra makes this condition
                            // throw, and the catch below logs it, so the warmup is skipped.
                            if (intent != null
                                && intent.getExtras() != null
                                && (Boolean)intent.getExtras().get("preLaunch")) {
                                RVLogger.d(TAG, "Pre launch in");
                                AppManager.getInstance().commitPreLaunchProcessSucc();
                                WVCommonConfig.getInstance().init();
                                WVUCWebView.isWebViewMultiProcessEnabled();
                                RVLogger.d(TAG, "Pre init uc finish");
                            }
                        } catch (Exception e) {
                            TaoLog.e(TAG, "Pre init stub service exception:", e);
                        }
                    }
                });
                sInit = true;
            }
        }
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The service's class loader is set so the nested bundle's contents can be
                // unparceled in this process.
                bundle.setClassLoader(getClassLoader());
                if (bundle.containsKey("processMessage")) {
                    handleProcessMessage(bundle.getBundle("processMessage"));
                }
            }
        }
        // Every start rechecks the connection, so a server channel lost after a disconnect is
        // bound again.
        checkConnection();
        // `START_NOT_STICKY` tells the system not to recreate the service after killing it unless
        // a new start arrives.
        return START_NOT_STICKY;
    }

    protected void handleProcessMessage(Bundle processMessage) {
        if (processMessage != null) {
            final String loadingImage = processMessage.getString("loadingImage");
            final String loadingLogo = processMessage.getString("loadingLogo");
            if (!TextUtils.isEmpty(loadingImage)) {
                // The loading image is fetched only when it is not already cached. It is cached
                // only if the loaded drawable is non-null and visible.
                if (BrandZoneDrawableUtils.getDrawable(loadingImage) == null) {
                    RVProxy.get(IImageProxy.class).loadImage(loadingImage, null, new IImageProxy.ImageListener() {
                        @Override
                        public void onImageFinish(Drawable drawable) {
                            if (drawable != null && drawable.isVisible()) {
                                BrandZoneDrawableUtils.addDrawable(loadingImage, drawable);
                            }
                        }
                    });
                }
                // The logo is fetched without a listener, only to warm the image loader, and only
                // when a loading image was given.
                RVProxy.get(IImageProxy.class).loadImage(loadingLogo, null, null);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        RVLogger.d(TAG, "onBind");
        return mIpcChannel.asBinder();
    }

    /**
     * Binder the server process calls into. Messages are handed to `ClientMsgReceiver`, and
     * finishing state is read from the current top activity.
     */
    class MsgStub extends IIpcChannel.Stub {
        @Override
        public void sendMessage(IpcMessage iMMsg) throws RemoteException {
            ClientMsgReceiver.getInstance().handleMessage(iMMsg);
        }

        @Override
        public boolean isFinishing() throws RemoteException {
            WeakReference<Activity> topActivity = RVProxy.get(RVEnvironmentService.class).getTopActivity();
            // True only when a top activity exists and is finishing. A cleared reference reports
            // false.
            return (topActivity.get() != null && topActivity.get().isFinishing());
        }
    }

    /**
     * The numbered subclasses are separate service classes that share all behaviour. This one also
     * logs the first process's initialization.
     */
    public static class IpcMsgClientService1 extends IpcMsgClientService {
        @Override
        public void onCreate() {
            super.onCreate();
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Process", "first process init finish");
        }
    }

    public static class IpcMsgClientService2 extends IpcMsgClientService {
    }

    public static class IpcMsgClientService3 extends IpcMsgClientService {
    }

    public static class IpcMsgClientService4 extends IpcMsgClientService {
    }

    public static class IpcMsgClientService5 extends IpcMsgClientService {
    }
}
