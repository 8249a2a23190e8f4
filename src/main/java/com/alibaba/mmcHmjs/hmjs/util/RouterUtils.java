/*
 * Offers two ways to open a screen: jumpTo hands a URL to UrlIntent, and jumpToActivity starts an
 * explicit Intent for an activity class.
 */
package com.alibaba.mmcHmjs.hmjs.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class RouterUtils {
    private RouterUtils (){

    }

    private static RouterUtils sInstance;

    /**
     * Lazily created instance; the jump methods are static and do not use it.
     */
    public static RouterUtils get() {
        if (sInstance == null) {
            sInstance = new RouterUtils();
        }
        return sInstance;
    }

    public static void jumpTo(Context context, String url) {
        UrlIntent.Builder builder = new UrlIntent.Builder(context);
        builder.url(url).flags(1);
        builder.build().jump();
    }

    public static void jumpToActivity(Context context, Class<? extends Activity> cls) {
        jumpToActivity(context, cls, null);
    }

    public static void jumpToActivity(Context context, Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // Starting an activity from a non-activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bundle != null) {
            // replaceExtras swaps all extras for the bundle's contents; a null bundle leaves the
            // intent without extras.
            intent.replaceExtras(bundle);
        }
        context.startActivity(intent);
    }
}
