/*
 * Supplies a lazily created shared instance through getInstance. The class keeps a TAG string but
 * defines no other fields or operations.
 */
package com.alibaba.mmc.app.update.repository;

/**
 * <pre>
 *     desc  : app 更新的任务管理类
 * </pre>
 */
public class UpdateAppManager {

    private static UpdateAppManager sInstance;
    private static String TAG = UpdateAppManager.class.getSimpleName();


    public static UpdateAppManager getInstance() {
        if (sInstance == null) {
            synchronized (UpdateAppManager.class) {
                sInstance = new UpdateAppManager();
            }
        }
        return sInstance;
    }
}
