/* Stand-in for the sign-in SDK's request callback (outside SDK, not fetched). */
package com.ali.user.mobile.callback;

import com.ali.user.mobile.rpc.RpcResponse;

public interface RpcRequestCallback {
    void onSuccess(RpcResponse response);

    void onError(RpcResponse response);

    void onSystemError(RpcResponse response);
}
