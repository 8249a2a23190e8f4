/*
 * Asks for runtime permissions through a headless fragment that is added to the activity's
 * fragment manager under TAG and then calls requestPermissions. An existing fragment with that tag
 * is reused, and the listener is attached to it again on every call. A context that is not an
 * Activity asks for nothing and reports back at once.
 */
package com.alibaba.wireless.aliprivacy.request;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;

import com.alibaba.wireless.aliprivacy.PermissionRequestListener;

/**
 * 通过FragmentApi包装权限申请逻辑
 */
public class MRequest extends BaseRequest {

    public static final String TAG = "AliPrivacyRequestAuthFragment";

    @Override
    public void request(Context context, String[] permissions, PermissionRequestListener listener) {
        if (context instanceof Activity) {
            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
            AuthRequestFragment fragment = getFragmentInstance(fragmentManager, listener);
            // Request code 0 is used for every request, so the fragment cannot tell concurrent
            // requests apart by code.
            fragment.requestPermissions(permissions, 0);
            return;
        }
        // A non-Activity context shows no dialog; the listener gets 0 and a null result right
        // away.
        if (listener != null) {
            listener.onResult(0, null);
        }
    }

    private AuthRequestFragment getFragmentInstance(FragmentManager fragmentManager,
                                                    PermissionRequestListener listener) {
        AuthRequestFragment fragment = (AuthRequestFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new AuthRequestFragment();
        }
        // The fragment must be attached before requestPermissions is called, because a framework
        // Fragment that is not added throws. Commits are made synchronously: commitNow on API 24
        // and above, otherwise commit followed by executePendingTransactions.
        if (!fragment.isAdded()) {
            FragmentTransaction t = fragmentManager.beginTransaction()
                    .add(fragment, TAG);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                t.commitNow();
            } else {
                t.commit();
                fragmentManager.executePendingTransactions();
            }
        }
        // The listener is replaced on each call, so a reused fragment reports only to the most
        // recent caller.
        fragment.setPermissionRequestListener(listener);
        return fragment;
    }

}
