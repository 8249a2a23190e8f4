/*
 * Static facade over AliSpeed that forwards each call, wrapping most of them so exceptions are
 * logged instead of thrown. initWhiteList stores a copy of the given set in AliSpeed.sWhiteList or
 * clears it. updateAB records the component in AliSpeed.sComponent and, on the first call with a
 * non-empty component, registers a launch listener and an event listener that both call
 * AliSpeed.setSpeedEdition with the application context. isSpeed and getSpeedDesc fall back to
 * false and null when AliSpeed throws, while getAliabFlag and the test-prefixed methods pass
 * through with no catch.
 */
package com.taobao.android.alispeed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class AliSpeedLauncher {

    /**
     * Set by the first updateAB call that gets past the empty-component check, so the listeners
     * are registered at most once per process.
     */
    private static final AtomicBoolean sListenersAdded = new AtomicBoolean(false);


    /**
     * 设置白名单；传入 null 或空集合时清除白名单
     */
    public static void initWhiteList(Set<String> whiteList) {
        if (whiteList != null && whiteList.size() != 0) {
            // The set is copied, so later changes to the caller's set do not reach
            // AliSpeed.sWhiteList.
            AliSpeed.sWhiteList = new HashSet<>(whiteList);
            Log.i("AliSpeed", "sWhiteList:" + AliSpeed.sWhiteList.toString());
        } else {
            AliSpeed.sWhiteList = null;
            Log.i("AliSpeed", "clear switch");
        }
    }

    /**
     * 更新ab分组过程
     */
    public static void updateAB(final Context context, String component) {
        try {
            // Runs before the empty check, so it happens even when the component is rejected.
            AliSpeed.updateUTAndTbrest(context);
            if (TextUtils.isEmpty(component)) {
                Log.e("AliSpeed", "updateAB error!!!component null!!!");
                return;
            }
            AliSpeed.sComponent = component;
            Log.i("AliSpeed", "update ab component:" + component);
            // The pair of listeners is added only once; later calls just update the component.
            if (!sListenersAdded.compareAndSet(false, true)) {
                return;
            }
            // The application context is captured because the listeners outlive this call and
            // should not hold the caller's context, such as an Activity.
            final Context appContext = context.getApplicationContext();
            ApmManager.addAppLaunchListener(new Apm.OnAppLaunchListener() {
                @Override
                public void onLaunchChanged(int preState, int currentState) {
                    Log.i("AliSpeed", "onLaunchChanged type:" + preState + " status: " + currentState);
                    // type 0 with status 4: launch complete
                    if (preState == 0 &&
                            currentState == 4) {
                        Log.i("AliSpeed", "launch complete updateAB ");
                        AliSpeed.setSpeedEdition(appContext);
                    }
                }
            });
            ApmManager.addApmEventListener(new Apm.OnApmEventListener() {
                @Override
                public void onEvent(int status) {
                    // event 1: app went to background
                    if (status == 1) {
                        Log.i("AliSpeed", "to background updateAB ");
                        AliSpeed.setSpeedEdition(appContext);
                    }
                }
            });
        } catch (Throwable e) {
            Log.e("AliSpeed", "updateAB error", e);
        }
    }

    /**
     * 判断当前组件是A组还是B组
     */
    public static boolean isSpeed(Context context, String component) {
        try {
            return AliSpeed.isSpeedEdition(context, component);
        } catch (Throwable e) {
            Log.e("AliSpeed", "isSpeed error", e);
        }
        // Reached only when AliSpeed threw; the error is treated as not being in the speed group.
        return false;
    }

    public static String getSpeedDesc(Context context) {
        try {
            return AliSpeed.getSpeedDesc(context);
        } catch (Throwable e) {
            Log.e("AliSpeed", "getSpeedDesc error", e);
        }
        // Reached only when AliSpeed threw; callers must handle a null description.
        return null;
    }

    public static String getAliabFlag(Context context) {
        return AliSpeed.getAliabFlag(context);
    }


    public static void testupdateDataTrack(String activityName) {
        AliSpeed.updateDataTrack(activityName);
    }

    public static void testupdateTopLevelStatus(Context context, int type) {
        AliSpeed.updateTopLevelStatus(context, type);
    }

    public static void testupdateSpeedConfigStatus(Context context,
                                                   List<String> whiteComponent,
                                                   List<String> blackComponent) {
        AliSpeed.updateSpeedConfigStatus(context,whiteComponent,blackComponent);
    }
}
