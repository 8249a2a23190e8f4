/* Stand-in for Agoo push callback (outside SDK, not fetched). */
package com.taobao.agoo;

public abstract class ICallback {
    public abstract void onSuccess();

    public abstract void onFailure(String errorCode, String errorMessage);
}
