package com.alipay.android.phone.lst.permission;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

/**
 * Permission requests on behalf of one activity.
 */
public class RxPermissions {
    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * Answers whether all the permissions are held, asking the user for those that are not.
     */
    public Observable<Boolean> request(String... permissions) {
        return new com.tbruyelle.rxpermissions2.RxPermissions(mActivity).request(permissions);
    }
}
