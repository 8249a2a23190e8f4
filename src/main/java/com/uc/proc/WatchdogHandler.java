/*
 * Runs on the watchdog's thread and turns a due message 1 into a heartbeat. It holds the watchdog
 * only weakly, so a queued message does not keep it alive; once the watchdog is collected,
 * messages are ignored.
 */
package com.uc.proc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WatchdogHandler extends Handler {
    WeakReference ownerRef;

    WatchdogHandler(Watchdog watchdog, Looper looper) {
        super(looper);
        ownerRef = new WeakReference<Watchdog>(watchdog);
    }

    @Override
    public final void handleMessage(Message message) {
        Object owner = ownerRef.get();
        if (owner == null) {
            return;
        }
        if (message.what == 1) {
            Watchdog watchdog = (Watchdog)owner;
            Watchdog.postHeartbeat(watchdog, message.arg1, message.arg2);
        }
    }
}
