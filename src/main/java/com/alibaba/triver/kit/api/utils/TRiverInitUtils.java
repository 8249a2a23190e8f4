/*
 * Lets callers wait for one-time initialization. Listeners registered before notifyInitSuccess are
 * queued and called when success is announced, and listeners added afterwards are called
 * immediately. All methods synchronize on the class, so a listener cannot be missed between the
 * flag check and its registration.
 */
package com.alibaba.triver.kit.api.utils;

import java.util.ArrayList;
import java.util.List;

public class TRiverInitUtils {

    private static volatile Boolean isInited = false;
    private static volatile List<InitListener> initListeners = new ArrayList<>();


    /**
     * Immediate callbacks run on the caller's thread while the class lock is held.
     */
    public static synchronized void addInitListener(InitListener initListener) {
        if (initListener != null){
            // 没有初始化时，添加监听
            if (!isInited) {
                initListeners.add(initListener);
            }else{
                // 已经初始化时，直接回调监听
                initListener.onInitSuccess();
            }
        }
    }

    public static synchronized Boolean hasInited(){
        return isInited;
    }

    /**
     * 回调initSuccess
     */
    public static synchronized void notifyInitSuccess(){
        // The flag makes success fire at most once, and later calls do nothing. Listeners stay in
        // the list after they are notified.
        if (!isInited) {
            isInited = true;
            for (InitListener listener : initListeners) {
                listener.onInitSuccess();
            }
        }
    }

    /**
     * 回调initFail
     */
    public static synchronized void notifyInitFailed(){
        // This is not guarded by the flag: each call notifies all queued listeners again and
        // leaves isInited unchanged, so a later success still reaches them.
        for (InitListener listener : initListeners) {
            listener.onInitFail();
        }
    }

    public interface InitListener {
        void onInitSuccess();

        void onInitFail();
    }

}
