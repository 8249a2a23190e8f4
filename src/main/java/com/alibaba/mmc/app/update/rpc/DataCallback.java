/*
 * Callback that receives one loaded response of type T.
 */
package com.alibaba.mmc.app.update.rpc;

public interface DataCallback<T> {
    void onDataLoaded(T response);
}
