package com.alipay.android.phone.lst.permission;

import androidx.fragment.app.FragmentActivity;

/**
 * Permission requests on behalf of one activity.
 */
public class RxPermissions {
    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }
}
