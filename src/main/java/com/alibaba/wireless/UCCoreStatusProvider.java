package com.alibaba.wireless;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the UC web core is ready. WindVaneInitJob reports it; a listener registered before that
 * is called once, on the main thread, when it is reported, and one registered after is called at
 * once.
 */
public class UCCoreStatusProvider {

    public interface UCPreparedListener {
        void UCPrepared(boolean prepared);
    }

    private static final UCCoreStatusProvider sInstance = new UCCoreStatusProvider();

    private boolean mPrepared;
    private final List<UCPreparedListener> mListeners = new ArrayList<>();

    public static UCCoreStatusProvider getInstance() {
        return sInstance;
    }

    public synchronized boolean getPrepared() {
        return mPrepared;
    }

    public void registerUCPreparedListener(UCPreparedListener listener) {
        synchronized (this) {
            if (!mPrepared) {
                mListeners.add(listener);
                return;
            }
        }
        listener.UCPrepared(true);
    }

    public void setPrepared(final boolean prepared) {
        final List<UCPreparedListener> listeners;
        synchronized (this) {
            mPrepared = prepared;
            if (!prepared) {
                return;
            }
            listeners = new ArrayList<>(mListeners);
            mListeners.clear();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (UCPreparedListener listener : listeners) {
                    listener.UCPrepared(prepared);
                }
            }
        });
    }
}
