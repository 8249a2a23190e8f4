/*
 * Update contract: initSdk takes a config of the generic type, and checkUpdate runs an automatic
 * or manual check.
 */
package com.velviria.android.basic.update;

import android.content.Context;

public interface MmcUpdateService<T> {

    /**
     * 进行真正的初始化，由实现类完成
     */
    void initSdk(T config);

    /**
     * SDK提供的检测更新能力
     */
    void checkUpdate(Context context, boolean isAuto);
}
