/* Stand-in for the sign-in SDK's register service (outside SDK, not fetched; no account server here): answers with a system error. */
package com.ali.user.mobile.data;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.exception.RpcException;
import com.ali.user.mobile.register.model.BaseRegistRequest;
import com.ali.user.mobile.rpc.RpcResponse;

public class RegisterComponent {
    private static final RegisterComponent INSTANCE = new RegisterComponent();

    public static RegisterComponent getInstance() {
        return INSTANCE;
    }

    public void getRegisterH5Url(BaseRegistRequest request, RpcRequestCallback callback) {
        RpcResponse response = new RpcResponse();
        response.code = RpcException.NETWORK_ERROR;
        response.message = "no account server";
        if (callback != null) {
            callback.onSystemError(response);
        }
    }
}
