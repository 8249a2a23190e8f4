/*
 * Serves as the Application for the detail module: it installs MultiDex, sets up icon fonts, the
 * Global debug flag and Fresco on create, and holds itself in a static field for lookup. Also
 * holds static feature flags read elsewhere.
 */
package com.alibaba.wireless.lst.page.detail;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.alibaba.lst.business.mocks.FrescoIniter;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.util.AppUtil;

public class DetailsModule extends Application {
    private static DetailsModule sDetailsModule;
    public static boolean CONFIG_SHOW_COMBINE = true;
    public static boolean CONFIG_SHOW_MULTIPLE_STORE = true;
    public static boolean CONFIG_DAILY_LIMIT = true;

    /**
     * True on API 19 and newer, false before.
     */
    public static boolean CONFIG_DYNAMIC_OFFER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? true : false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before init so code reached from init can already use provide().
        sDetailsModule = this;

        init(this);
    }

    public void init(Context context) {
        LstIconFont.provide(context);
        Global.setDebug(false);
        FrescoIniter.initFresco(context);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, so secondary dex classes are loadable before onCreate starts.
        MultiDex.install(this);
    }

    public static DetailsModule provide() {
        // Null until onCreate has run for this class.
        return sDetailsModule;
    }

    public static Application provideApplication() {
        // Falls back to AppUtil's application when this class was not created as the running
        // Application.
        return sDetailsModule != null ? sDetailsModule : AppUtil.getApplication();
    }
}
