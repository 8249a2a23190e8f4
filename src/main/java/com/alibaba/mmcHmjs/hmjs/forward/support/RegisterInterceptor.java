/*
 * Catches enterprise-registration uris and replaces them with the native registration flow.
 * intercept() returns -1 for an empty uri, 1 after starting registration for a uri containing the
 * enterprise register path, and 0 otherwise. call() returns null for the first two, so the model
 * is returned only in the last case. Registration asks the register component for an H5 url and
 * opens that url in the registration web view activity.
 */
package com.alibaba.mmcHmjs.hmjs.forward.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.data.RegisterComponent;
import com.ali.user.mobile.register.model.BaseRegistRequest;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.webview.AliUserRegisterWebviewActivity;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.NavInterceptor;
import com.alibaba.wireless.util.ToastUtil;

public class RegisterInterceptor implements NavInterceptor {

    private static final String ENTERPRISE_REGISTER = "enterpriseregister.m.1688.com/index.htm";
    private static final String ENTERPRISE_REGISTER_KEY = "CBU_ENTERPRISE";

    @Override
    public int intercept(RoutingModel routingModel) {

        // An empty or null uri is blocked outright rather than passed along.
        if (TextUtils.isEmpty(routingModel.uri)) {
            return -1;
        }

        if (routingModel.uri.contains(ENTERPRISE_REGISTER)) {
            startRegister(routingModel.getContext(), ENTERPRISE_REGISTER_KEY);
            // Returns 1 at once; the registration page opens only when the callback's onSuccess
            // runs.
            return 1;
        }

        return 0;
    }

    private void startRegister(final Context context, String regFrom) {
        BaseRegistRequest registRequest = new BaseRegistRequest();
        registRequest.regFrom = regFrom;
        // regFrom names the registration source for which the component resolves a url.
        RegisterComponent.getInstance().getRegisterH5Url(registRequest, new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse response) {
                if (response != null && response.returnValue != null) {
                    Intent intent = new Intent(context, AliUserRegisterWebviewActivity.class);
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("UrlKey", response.returnValue.toString());
                    context.startActivity(intent);
                } else if (response != null && !TextUtils.isEmpty(response.message)) {
                    ToastUtil.show(context, response.message);
                }
            }

            @Override
            public void onError(RpcResponse response) {

            }

            @Override
            public void onSystemError(RpcResponse response) {

            }
        });

    }

    @Override
    public RoutingModel call(RoutingModel navContext) {
        int ret = intercept(navContext);
        if (ret == -1 || ret == 1) {
            return null;
        } else {
            return navContext;
        }
    }
}
