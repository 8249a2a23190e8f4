/*
 * Called with the request code, the type asked for and its status read after the answer.
 */
package com.alibaba.wireless.aliprivacy;

public interface AuthRequestListener {
    void onResult(int resultCode, AuthType authType, AuthStatus status);
}
