/*
 * Implements the container's client-start hooks. startClient picks the Activity class that hosts a
 * mini app, fills the launch Intent, chooses animations and starts the container on the UI thread.
 * createFragment and createPrepareController supply a fragment host and the launch prepare
 * controller. Data flows from the RVAppRecord start params (process choice, restart, transition,
 * hide-loading, request code) into Intent extras. It also flows into the record's scene params,
 * which receive the process model, animation and start timestamp. Failures while building or
 * posting the launch are logged and monitored, and sub-process setup is reverted; the chosen class
 * is returned either way.
 */
package com.alibaba.triver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.triver.container.AppManager;
import com.alibaba.triver.container.ContainerAnimModel;
import com.alibaba.triver.container.TriverFragment;
import com.alibaba.triver.container.TriverMainActivity;
import com.alibaba.triver.container.TriverSubActivity;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.opentrace.TROpenTraceUtils;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.ICreateContainerProxy;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.resource.LaunchPrepareController;
import com.alibaba.triver.trace.remoteLog.RemoteLogUtils;
import com.alibaba.triver.utils.CommonUtils;

public class TriverStartClientProxy implements RVClientStarter {
    @Override
    public Class<? extends Activity> startClient(Context context, final RVAppRecord record, final Intent intent) {
        // A null context falls back to the application context. A non-Activity context is replaced
        // by the environment's top Activity, which may itself be null.
        if (null == context) {
            context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        }
        final Context fromContext;
        if (context instanceof Activity) {
            fromContext = context;
        } else {
            //如果是从application或service访问的区分
            fromContext = (Context) RVProxy.get(RVEnvironmentService.class).getTopActivity().get();
        }

        final Context topContext = fromContext == null ? context : fromContext;
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an Activity from a non-Activity
        // context.
        if (null == fromContext) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        String appId = null;
        long startToken = -1;
        Bundle startParams = null;
        RVAppRecord tempRecord = null;
        if (record != null) {
            startParams = record.getStartParams();
            appId = record.getAppId();
            startToken = record.getStartToken();
            // On restart, the earlier record is looked up by its token. It is used later to
            // pre-launch in the current process and to suppress the start animation.
            if (null != startParams && BundleUtils.getBoolean(startParams, "isRestart", false)) {
                tempRecord = RVMain.getAppRecord(BundleUtils.getLong(startParams, "restartFromToken"));
            }
            LaunchMonitorData mainMonitorData = LaunchMonitorUtils.getMainMonitorData(record.getSceneParams());
            if (mainMonitorData != null) {
                mainMonitorData.addPoint("containerStart");
            }
        }

        // Defaults to the main process. "_sub_process" is read as a string and parsed, so only
        // "true" in any letter case selects a sub-process; for example "TRUE" makes useMainProcess
        // false.
        boolean useMainProcess = true;
        boolean hideAppLoading = false;
        if (null != startParams) {
            Object object = startParams.get("_sub_process");
            if (null != object) {
                useMainProcess = !Boolean.parseBoolean(object.toString());
            }
            hideAppLoading = startParams.getBoolean("hideAppLoading", false);
        }

        // The per-appId remote switch overrides the start params and writes the flag back, so
        // later readers of startParams also see sub-process mode.
        if (TROrangeController.enableSubProcess(appId)) {
            useMainProcess = false;
            if (null != startParams) {
                startParams.putBoolean("_sub_process", true);
            }
        }

        Class activityClazz;
        AppManager.ActivityInfo activityInfo = null;

        // Sub-process pre-launch returns the target Activity info, or null. Null falls back to
        // TriverMainActivity in the main process below.
        if (!useMainProcess) {
            if (null != tempRecord) {
                activityInfo = AppManager.getInstance().preLaunchActivityInCurrentProcess(context.getApplicationContext(), record, tempRecord);
            } else {
                activityInfo = AppManager.getInstance().preLaunchActivity(context.getApplicationContext(), record);
            }
        }

        // "processModel" records where the app actually runs, not what was requested.
        if (null != activityInfo) {
            activityClazz = activityInfo.activityClazz;
            if (null != record && null != record.getSceneParams()) {
                record.getSceneParams().putString("processModel", "subProcess");
            }
        } else {
            activityClazz = TriverMainActivity.class;
            if (null != record && null != record.getSceneParams()) {
                record.getSceneParams().putString("processModel", "mainProcess");
            }
        }

        RVLogger.d("AriverTriver:AppStarter", "target class:" + activityClazz.getSimpleName());

        try {
            String transition = null;
            if (startParams != null) {
                transition = startParams.getString("transition");
                String appUrl = startParams.getString("ori_url");
                // A non-empty "ori_url" becomes the Intent's data Uri.
                if (!TextUtils.isEmpty(appUrl)) {
                    Uri uri = Uri.parse(appUrl);
                    intent.setData(uri);
                }
            }
            // Same keys that createFragment writes into the fragment bundle.
            intent.putExtra("record_id", appId);
            intent.putExtra("record_token", startToken);
            ContainerAnimModel anim = new ContainerAnimModel();
            //for activity
            if (hideAppLoading) {
                if (CommonUtils.closeHideAppLoading()) {
                    //if closed , hide loading with normal anim , don't need Activity transparent
                } else {
                    activityClazz = TriverSubActivity.getTranslucentActivityClazz(activityClazz);
                    intent.putExtra("hideAppLoading", true);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                anim.frontEnterAnim = 0;
                anim.backgroundEnterAnim = 0;
                anim.frontExitAnim = 0;
                anim.backgroundExitAnim = 0;
            } else {
                // "present" and "drop" select their own animation sets; a null or any other
                // transition value gets the default set.
                if ("present".equals(transition)) {
                    anim.frontEnterAnim = R.anim.triver_pri_enter_up_in;
                    anim.backgroundEnterAnim = R.anim.triver_pri_enter_scale;
                    anim.frontExitAnim = R.anim.triver_pri_exit_scale;
                    anim.backgroundExitAnim = R.anim.triver_pri_exit_down_out;
                } else if ("drop".equals(transition)) {
                    anim.frontEnterAnim = R.anim.triver_enter_down_in;
                    anim.backgroundEnterAnim = R.anim.triver_anim_temp;
                    anim.frontExitAnim = R.anim.triver_fade_out;
                    anim.backgroundExitAnim = R.anim.triver_anim_temp;
                } else {
                    anim.frontEnterAnim = R.anim.ariver_fragment_translate_in_left;
                    anim.backgroundEnterAnim = R.anim.ariver_fragment_translate_out_left;
                    anim.frontExitAnim = R.anim.ariver_fragment_translate_in_right;
                    anim.backgroundExitAnim = R.anim.ariver_fragment_translate_out_right;
                }

            }
            // The same animation model goes into both the Intent and the record's scene params.
            intent.putExtra("containerAnim", anim);
            if (record != null && record.getSceneParams() != null) {
                record.getSceneParams().putSerializable("containerAnim", anim);
                // Uses elapsedRealtime, which is monotonic and not affected by wall-clock changes.
                record.getSceneParams().putLong("startActivityTimeStamp", SystemClock.elapsedRealtime());
            }

            // Only the two enter animations go into the launch options; the exit pair travels
            // inside the model.
            final ActivityOptionsCompat animationCompat = ActivityOptionsCompat.makeCustomAnimation(context, anim.frontEnterAnim, anim.backgroundEnterAnim);

            // Boxed so that null means no request code. The containsKey check matters because
            // getInt returns 0 for a missing key, which would otherwise look like a real code of
            // 0.
            final Integer triverRequestCode;
            if (startParams != null && startParams.containsKey("triverRequestCode")) {
                triverRequestCode = startParams.getInt("triverRequestCode");
            } else {
                triverRequestCode = null;
            }
            // Final copies so the anonymous Runnable can capture them.
            final RVAppRecord restartRecord = tempRecord;
            final Class finalActivityClazz = activityClazz;

            // The latch is released once the Intent is ready but before the start is posted, so a
            // thread waiting on it does not wait for the Activity itself.
            if (null != record && record.getStartClientCountDownLatch() != null) {
                record.getStartClientCountDownLatch().countDown();
            }

            // if current is running in main thread, use ExecutorType.SYNC
            ExecutorType currentType = Looper.getMainLooper() == Looper.myLooper() ? ExecutorType.SYNC : ExecutorType.UI;
            // Start client must run on the UI thread
            RVProxy.get(RVExecutorService.class).getExecutor(currentType).execute(new Runnable() {
                @Override
                public void run() {
                    // API 16 and above pass the animation options; older versions pass null. A
                    // restart adds NO_ANIMATION on both paths.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if (null != restartRecord) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        }
                        RVProxy.get(ICreateContainerProxy.class).createContainerOrForResult(topContext, intent, animationCompat, finalActivityClazz, triverRequestCode, "com.taobao.taobao");
                    } else {
                        // 16以下版本不传入动画参数
                        if (null != restartRecord) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        }
                        RVProxy.get(ICreateContainerProxy.class).createContainerOrForResult(topContext, intent, null, finalActivityClazz, triverRequestCode, "com.taobao.taobao");
                    }
                }
            });

            RVLogger.d("AriverTriver:AppStarter", "start finish");
        } catch (Throwable t) {
            RVLogger.e("AriverTriver:AppStarter", "startClient exception:", t);
            // activityInfo is null on the main-process path, and that null is what gets passed to
            // the revert.
            AppManager.getInstance().revertLaunchSetting(activityInfo);
            // The session id comes from the record's start params, or "" when there is no record.
            RemoteLogUtils.errorLog("Triver/Launch/Container", "START_APP_FAIL", record != null ? AppManagerUtils.getSessionId(record.getStartParams()) : "", appId, "CONTAINER_START_ERROR", t.getMessage(), null);
            if (null != record) {
                LaunchMonitorData mainMonitorData = LaunchMonitorUtils.getMainMonitorData(record.getSceneParams());
                if (mainMonitorData != null) {
                    mainMonitorData.setErrorCode("CONTAINER_START_ERROR");
                    mainMonitorData.setErrorMessage(t.getMessage());
                }
                LaunchMonitorUtils.commitMonitorInMain(record.getAppId(), record.getSceneParams(), record.getStartParams());

                //set tag if start client error
                TROpenTraceUtils.setTag(record, "LAUNCH_ERROR", "CONTAINER_START_ERROR:" + t.getMessage());
            }
        }
        // The chosen class is returned even when the start failed.
        return activityClazz;
    }

    @Override
    public synchronized Fragment createFragment(Context context, RVAppRecord record, Bundle bundle) {
        if (record != null) {
            LaunchMonitorData mainMonitorData = LaunchMonitorUtils.getMainMonitorData(record.getSceneParams());
            if (mainMonitorData != null) {
                mainMonitorData.addPoint("containerStart");
            }
        }
        bundle.putString("record_id", record.getAppId());
        bundle.putLong("record_token", record.getStartToken());
        record.getSceneParams().putLong("startActivityTimeStamp", SystemClock.elapsedRealtime());
        return Fragment.instantiate(context, TriverFragment.class.getName(), bundle);
    }

    @Override
    public PrepareController createPrepareController(PrepareContext prepareContext, PrepareCallback callback) {
        return new LaunchPrepareController(prepareContext, callback);
    }

}
