/* Stand-in for Agoo push registration callback (outside SDK, not fetched). */
package com.taobao.agoo;

public abstract class IRegister {
    public abstract void onSuccess(String deviceToken);

    public abstract void onFailure(String errorCode, String errorMessage);
}
