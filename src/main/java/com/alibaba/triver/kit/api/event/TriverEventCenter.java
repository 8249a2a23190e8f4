/*
 * Process-wide publish/subscribe hub keyed by event type string. init creates a main-looper
 * handler, one background HandlerThread with its handler, and a map from type to a copy-on-write
 * listener set; register and send call it on demand, and destroyed tears it all down so a later
 * call can init again. The Event given at registration only supplies its type, while sendEvent
 * hands the full Event to every listener of that type. Exceptions from listeners are caught and
 * logged, not passed to the sender.
 */
package com.alibaba.triver.kit.api.event;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class TriverEventCenter {
    private static HandlerThread mBackgroundThread;
    private static Handler mBackgroundHandler;
    private static Handler mUIHandler;
    private static Map<String, CopyOnWriteArraySet<EventListener>> eventListenerMap;
    /**
     * Volatile so the unsynchronized checks in register and remove see an init or destroyed done
     * on another thread; init itself rechecks under the lock.
     */
    private static volatile boolean inited = false;

    public synchronized static void init() {
        if (inited) {
            return;
        }
        mUIHandler = new Handler(Looper.getMainLooper());
        mBackgroundThread = new HandlerThread("TriverEventCenter-BG");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
        eventListenerMap = new ConcurrentHashMap<>();
        inited = true;
    }

    /**
     * Pending UI and background deliveries are dropped and all listeners forgotten; inited is
     * cleared last so a later register or send rebuilds everything.
     */
    public synchronized static void destroyed() {
        if (!inited) {
            return;
        }
        try {
            mBackgroundHandler.removeCallbacksAndMessages(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBackgroundThread.quitSafely();
            } else {
                mBackgroundThread.quit();
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        mBackgroundHandler = null;
        mBackgroundThread = null;
        try {
            mUIHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        mUIHandler = null;
        eventListenerMap.clear();
        eventListenerMap = null;
        inited = false;
    }

    /**
     * register event listener
     * @param event
     * @param listener
     * @return
     */
    public static boolean registerEeventListener(Event event, EventListener listener) {
        if (!inited) {
            init();
        }
        if (event == null || event.getType() == null) {
            return false;
        }
        if (listener == null) {
            return false;
        }
        // Two threads can both pass this check; putIfAbsent lets one set win and the loser adds
        // its listener to that set, so no registration is lost. True means the listener was newly
        // added.
        if (!eventListenerMap.containsKey(event.getType())) {
            CopyOnWriteArraySet<EventListener> eventListeners = new CopyOnWriteArraySet<>();
            eventListeners.add(listener);
            CopyOnWriteArraySet<EventListener> existing = ((ConcurrentHashMap<String, CopyOnWriteArraySet<EventListener>>) eventListenerMap).putIfAbsent(event.getType(), eventListeners);
            return existing == null || existing.add(listener);
        } else {
            CopyOnWriteArraySet<EventListener> eventListeners = eventListenerMap.get(event.getType());
            // A listener already in the set for this type yields false.
            if (eventListeners.contains(listener)) {
                return false;
            } else {
                eventListeners.add(listener);
                return true;
            }
        }
    }


    /**
     * remove event listener
     *
     * @param type
     * @param listener
     */
    public static void removeEventListener(String type, EventListener listener) {
        // Before init there is nothing to remove; an unknown type is a no-op and an emptied set
        // stays in the map.
        if (!inited) {
            return;
        }
        if (type == null) {
            return;
        }
        CopyOnWriteArraySet<EventListener> eventListeners = eventListenerMap.get(type);
        if (eventListeners == null) {
            return;
        }
        eventListeners.remove(listener);
    }

    /**
     * post event
     * @param event
     */
    public synchronized static void sendEvent(Event event) {
        // A send before any init only creates the center and returns, so that event reaches no
        // listener.
        if (!inited) {
            init();
            return;
        }
        if (event == null || event.getType() == null) {
            return;
        }
        if (!eventListenerMap.containsKey(event.getType())) {
            return;
        }
        // The copy-on-write set lets listeners register or unregister during this loop without
        // disturbing it.
        for (final EventListener listener : eventListenerMap.get(event.getType())) {
            // A null listener mode always means background; otherwise the event's mode decides.
            // Example: listener mode set, event UI_THREAD, caller on the main thread, so onEvent
            // runs before sendEvent returns.
            if (listener.getThreadMode() == null) {

                postToBackgroundThread(listener, event);
            } else {
                if (ThreadMode.UI_THREAD.equals(event.getThreadMode())) {
                    if (mUIHandler.getLooper().getThread() == Thread.currentThread()) {
                        try {
                            listener.onEvent(event);
                        } catch (Exception e) {
                            RVLogger.w(Log.getStackTraceString(e));
                        }
                    } else {
                        postToUIThread(listener, event);
                    }
                } else if (ThreadMode.UI_POSTING.equals(event.getThreadMode())) {

                    // UI_POSTING posts even from the main thread, so delivery waits for the
                    // current main-thread message to finish.
                    postToUIThread(listener, event);
                } else {
                    // Any other event mode, null included, goes to the background thread.
                    postToBackgroundThread(listener, event);
                }
            }
        }
    }

    private static void postToUIThread(final EventListener listener, final Event event) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onEvent(event);
                } catch (Exception e) {
                    RVLogger.w(Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * The single background thread runs these deliveries one at a time in post order.
     */
    private static void postToBackgroundThread(final EventListener listener, final Event event) {
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onEvent(event);
                } catch (Exception e) {
                    RVLogger.w(Log.getStackTraceString(e));
                }
            }
        });
    }
}
