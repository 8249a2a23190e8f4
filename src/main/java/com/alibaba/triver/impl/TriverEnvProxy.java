/*
 * Serves environment queries for the container. It tracks the top activity through lifecycle
 * callbacks registered in the constructor, and it takes the Application either from init or by
 * reflection on ActivityThread. Product, app name and group values come from IEnvProxy, and locale
 * values come from the Application's configuration. The constructor calls getApplicationContext,
 * so an Application must be available from init or from the reflective lookup before an instance
 * is built. The locale getters read sApplication directly and rely on that earlier call.
 */
package com.alibaba.triver.impl;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.utils.FileUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Currency;

public class TriverEnvProxy implements RVEnvironmentService {
    private static final String TAG = "TriverEnvProxy";
    /**
     * Started activities minus stopped activities; it is used only to decide whether
     * onActivityDestroyed may clear mActivity.
     */
    private int mActivityCount = 0;
    /**
     * Strong reference to whichever activity most recently fired a create, start or resume
     * callback.
     */
    private Activity mActivity;
    /**
     * Static, so every instance shares it; it is set by init or lazily by getApplicationContext.
     */
    private static Application sApplication;

    public TriverEnvProxy() {
        getApplicationContext().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActivity = activity;
                mActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // mActivity is cleared only when no started activity remains; otherwise it keeps
                // the last activity that was created, started or resumed.
                if (mActivityCount == 0) {
                    mActivity = null; //采取弱引用规则，直接释放
                }
            }
        });
    }

    public static void init(Application application) {
        sApplication = application;
    }

    @Override
    public WeakReference<Activity> getTopActivity() {
        // Each call wraps the current field in a new WeakReference, so the referent is null once
        // mActivity has been cleared.
        return new WeakReference<Activity>(mActivity);
    }

    @Override
    public Application getApplicationContext() {
        if (sApplication == null) {
            sApplication = getSystemApp();
        }
        return sApplication;
    }

    @Override
    public String getProductId() {
        return null;
    }

    @Override
    public String getProductVersion() {
        return RVProxy.get(IEnvProxy.class).getEnvValue("appVersion");
    }

    @Override
    public int getLpid() {
        // The main process always yields 0. Any other process yields the last character of its
        // process name parsed as a digit, so a process named "app:sub2" yields 2.
        int lpid = 0;
        try {
            if (ProcessUtils.isMainProcess()) {
                lpid = 0;
            } else {
                int pid = Process.myPid();
                ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                    if (process.pid == pid) {
                        String processName = process.processName;
                        if (!TextUtils.isEmpty(processName)) {
                            // A final character that is not a digit throws NumberFormatException,
                            // which the catch turns into 0. A null process list from
                            // ActivityManager is handled the same way.
                            lpid = Integer.valueOf(processName.substring(processName.length() - 1));
                        }

                        // The loop stops at the first process whose pid matches, even when that
                        // process name is empty and lpid stays 0.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return lpid;
    }

    @Override
    public void openUrl(String s) {

    }

    @Override
    public Resources getResources(String suffix) {
        return getApplicationContext().getResources();
    }

    @Override
    public String convertPlatform(String input) {
        // Only the exact string "1" maps to "AP"; null and every other value map to "TB".
        if (TextUtils.equals("1", input)) {
            return "AP"; //支付宝
        } else {
            return "TB"; //淘宝
        }
    }

    @Override
    public boolean isBackgroundRunning() {
        return false;
    }

    @Override
    public String defaultPlatform() {
        return "TB";
    }

    @Override
    public String extractAppIdFromUrl(String url) {
        return null;
    }

    /**
     * Reads the mInitialApplication field of the current ActivityThread by reflection. Any failure
     * is logged and the method returns null.
     */
    private static Application getSystemApp() {
        Application app = null;
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
            Field mInitialApplication = activityThread.getDeclaredField("mInitialApplication");
            mInitialApplication.setAccessible(true);
            Object instance = currentActivityThread.invoke(null);
            app = (Application) mInitialApplication.get(instance);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return app;
    }

    @Override
    public String getAppName() {
        return RVProxy.get(IEnvProxy.class).getEnvValue("appName");
    }

    @Override
    public String getAppGroup() {
        return RVProxy.get(IEnvProxy.class).getEnvValue("appGroup");
    }

    @Override
    public int getAppLayoutDirection() {
        return View.LAYOUT_DIRECTION_LTR;
    }

    @Override
    public String getAppExternalStoragePath() {
        return FileUtil.getSDPath(getApplicationContext());
    }

    // <-- 公共参数

    // 当前的语言如：英语--en 中文--zh
    @Override
    public String getAppLanguage() {

        Resources resources = sApplication.getResources();
        if (resources != null && resources.getConfiguration() != null) {
            // locale.getLanguage() returns an empty string, not null, when the locale has no
            // language.
            return resources.getConfiguration().locale.getLanguage();
        } else {
            return null;
        }
    }

    /**
     * 当前的国家或地区
     * 如：中国大陆--CN 俄罗斯--RU 美国--US 英国--GB
     */
    @Override
    public String getAppRegion() {
        Resources resources = sApplication.getResources();
        if (resources != null && resources.getConfiguration() != null) {
            // Returns an empty string when the locale has no country part.
            return resources.getConfiguration().locale.getCountry();
        }
        return null;
    }

    /**
     * 当前的货币标题
     * 如：人民币--CNY 美元--USD 英镑--GBP  俄罗斯卢布--RUB
     */
    @Override
    public String getAppCurrency() {
        Resources resources = sApplication.getResources();
        if (resources != null && resources.getConfiguration() != null) {
            // A locale without a country makes Currency.getInstance throw
            // IllegalArgumentException, which is caught here and yields null. A country with no
            // currency yields null.
            try {
                Currency currency = Currency.getInstance(resources.getConfiguration().locale);
                if (currency != null) {
                    return currency.getCurrencyCode();
                }
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

}
