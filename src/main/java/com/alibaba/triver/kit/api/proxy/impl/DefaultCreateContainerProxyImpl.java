/*
 * Starts the target activity from the given context, creating an intent if none is passed. It adds
 * options and a request code only when the context and API level allow them.
 */
package com.alibaba.triver.kit.api.proxy.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.triver.kit.api.proxy.ICreateContainerProxy;

public class DefaultCreateContainerProxyImpl implements ICreateContainerProxy {
    @Override
    public void createContainerOrForResult(Context context, Intent intent, ActivityOptionsCompat options, Class<? extends Activity> targetClass, Integer requestCode, String trace) {
        // A null context or target class makes the call a silent no-op.
        if (context == null || targetClass == null) {
            return;
        }
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, targetClass);
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Options are used only on API 16 and up and when non-null; otherwise they are dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && options != null) {
            // A request code is honoured only for an Activity context; otherwise it is a plain
            // start with no result returned.
            if (requestCode != null && context instanceof Activity) {
                ((Activity)context).startActivityForResult(intent, requestCode, options.toBundle());
            } else {
                context.startActivity(intent, options.toBundle());
            }
        } else {
            if (requestCode != null && context instanceof Activity) {
                ((Activity)context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
