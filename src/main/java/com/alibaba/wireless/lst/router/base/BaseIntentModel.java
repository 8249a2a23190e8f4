/*
 * Collects the target Activity class, extras, data uri, flags and request code, then starts the
 * Activity in go(). The launch goes through the fragment when one was given, otherwise through the
 * context.
 */
package com.alibaba.wireless.lst.router.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Base of the generated page intents: starts the named Activity with the collected params, the
 * source uri as data, the flags and the request code.
 */
public class BaseIntentModel {
    protected Context context;
    protected Fragment fragment;
    protected String className;
    protected String sourceUri;
    /**
     * A negative request code asks for no result, so startActivityForResult then acts like
     * startActivity.
     */
    protected int requestCode = -1;
    protected int flags;
    protected Bundle params = new Bundle();

    public BaseIntentModel(Context context, String className) {
        this.context = context;
        this.className = className;
    }

    public BaseIntentModel(Fragment fragment, String className) {
        this.fragment = fragment;
        // The fragment's activity serves as the context for resolving the class name.
        this.context = fragment.getActivity();
        this.className = className;
    }

    public void go() {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.putExtras(params);
        if (sourceUri != null) {
            intent.setData(Uri.parse(sourceUri));
        }
        // OR-ed into the intent's existing flags.
        intent.addFlags(flags);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Starting an Activity from a non-Activity context, such as the application, requires
            // a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
