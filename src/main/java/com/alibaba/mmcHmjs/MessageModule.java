/*
 * Application that stores itself in a static field once onCreate runs. provideApplication falls
 * back to AppUtil's application while that field is still null.
 */
package com.alibaba.mmcHmjs;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.alibaba.wireless.util.AppUtil;

public class MessageModule extends Application {

    private static MessageModule sMessageModule;

    @Override
    public void onCreate() {
        super.onCreate();
        sMessageModule = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext, before onCreate and before any class loading
        // that depends on secondary dex files.
        MultiDex.install(this);

    }

    /**
     * Returns null until onCreate has run.
     */
    public static MessageModule provide(){
        return sMessageModule;
    }

    public static Application provideApplication(){
        if (sMessageModule != null){
            return sMessageModule;
        }else {
            return AppUtil.getApplication();
        }
    }


}
