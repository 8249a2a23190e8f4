/* Stand-in for the member SDK's init callback (outside SDK, not fetched). */
package com.ali.user.open.core.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
