/* Stand-in for Alipay authorization, listener form (outside SDK, not fetched): every request answers not authorized (6001). */
package com.alipay.android.app.pay;

import android.content.Context;

public class AuthTask {
    private final Context context;
    private final OnAuthListener listener;

    public AuthTask(Context context, OnAuthListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void auth(String authInfo) {
        if (listener != null) {
            listener.onAuthFailed(context, "6001", "用户中途取消", "");
        }
    }

    public interface OnAuthListener {
        void onAuthSuccess(Context context, String resultStatus, String memo, String result);

        void onAuthFailed(Context context, String resultStatus, String memo, String result);
    }
}
