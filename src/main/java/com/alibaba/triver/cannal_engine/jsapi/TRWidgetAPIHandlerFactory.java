/*
 * Gives each widget component its own background HandlerThread and Handler, kept in two static
 * maps under the key "TRJSAPIHandler-" plus the component id. getAsyncHandler creates the thread
 * on the first request and returns the cached Handler afterwards. destroyHandler quits the thread
 * and drops both entries, so a later request starts a fresh thread.
 */
package com.alibaba.triver.cannal_engine.jsapi;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TRWidgetAPIHandlerFactory {

    private static Map<String, Handler> mAsyncHandlerMap = new ConcurrentHashMap<String, Handler>(2);
    private static Map<String, HandlerThread> mAsyncThreadMap = new ConcurrentHashMap<String, HandlerThread>(2);
    private static TRWidgetAPIHandlerFactory sInstance = null;


    private TRWidgetAPIHandlerFactory() {

    }

    public static TRWidgetAPIHandlerFactory getInstance() {
        if (sInstance == null) {
            synchronized (TRWidgetAPIHandlerFactory.class) {
                if (sInstance == null) {
                    sInstance = new TRWidgetAPIHandlerFactory();
                }
            }
        }
        return sInstance;
    }


    /**
     * Synchronized so two callers with the same id cannot both start a thread. A null id becomes
     * the key "TRJSAPIHandler-null".
     */
    public synchronized Handler getAsyncHandler(final String componentId) {
        final String handlerName = "TRJSAPIHandler-" + componentId;
        if (mAsyncHandlerMap.containsKey(handlerName) && mAsyncThreadMap.containsKey(handlerName)) {
            return mAsyncHandlerMap.get(handlerName);
        }

        // The thread must be started before getLooper, which waits until the looper exists.
        HandlerThread thread = new HandlerThread(handlerName);
        thread.start();
        Handler asyncHandler = new Handler(thread.getLooper());
        mAsyncHandlerMap.put(handlerName, asyncHandler);
        mAsyncThreadMap.put(handlerName, thread);
        return asyncHandler;
    }


    public synchronized void destroyHandler(final String componentId) {
        final String handlerName = "TRJSAPIHandler-" + componentId;
        if (mAsyncThreadMap.containsKey(handlerName)) {
            HandlerThread thread = mAsyncThreadMap.get(handlerName);
            try {
                // quitSafely, available from API 18, still runs messages already due. Older
                // releases fall back to quit, which drops pending ones.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    thread.quitSafely();
                } else {
                    thread.quit();
                }
            }catch (Throwable t){
                RVLogger.e("Cannal JSAPI thread quit error",t);
            }
            // The entry is removed even if quitting threw.
            mAsyncThreadMap.remove(handlerName);
        }
        if (mAsyncHandlerMap.containsKey(handlerName)) {
            mAsyncHandlerMap.remove(handlerName);
        }
    }



}
