/*
 * Arms a delayed heartbeat for one process and cancels it as lifecycle events arrive. onEvent
 * picks the event to arm, CHANNEL_CONNECT_TIMEOUT after SETUP_CONNECTION or BIND_TIMEOUT after
 * BIND. It stops the timer on events such as CONNECTED_A, UNBIND, CRASH or STOP. When the delay
 * expires, WatchdogHandler calls postHeartbeat, which posts to the launcher's handler, and that
 * handler passes the event to the owner's event handler. A session id stamped on each message lets
 * later events cancel heartbeats already in flight.
 */
package com.uc.proc;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

import org.chromium.base.ApplicationStatus;

final class Watchdog {
    private HandlerThread thread;
    private Handler handler;
    /**
     * Event to fire when armed, or -1 for none. It is kept across a detach and setActive(false),
     * so the timer can be re-armed later.
     */
    private int pendingEvent;
    private ProcessInfo owner;
    /**
     * Bumped on CONNECTED_A (7), CONNECTED_B (8) and PROC_LAUNCHED (39), and whenever a new
     * handler is created; a heartbeat whose stamp no longer matches is dropped.
     */
    private AtomicInteger sessionId;
    private final String threadName;

    Watchdog(ProcessInfo info) {
        pendingEvent = -1;
        sessionId = new AtomicInteger(0);
        threadName = info.tagFor("Watchdog");
        owner = info;
    }

    final synchronized void onEvent(int event) {
        if (event == 7 || event == 8) {
            sessionId.incrementAndGet();
        }
        switch (event) {
            default: {
                return;
            }
            case 23: {
                scheduleCheck(42);
                return;
            }
            case 7: 
            case 20: 
            case 21: {
                stop();
                pendingEvent = -1;
                return;
            }
            case 6: {
                stop();
                pendingEvent = -1;
                return;
            }
            case 39: {
                sessionId.incrementAndGet();
                stop();
                pendingEvent = -1;
                return;
            }
            case 38: 
            case 35: 
            case 36: 
            case 32: {
                stop();
                pendingEvent = -1;
                return;
            }
            case 31: {
                // Detaching keeps pendingEvent, so a later attach (event 2) re-arms the same
                // check.
                owner.attachedToWebView = false;
                stop();
                return;
            }
            case 2: {
                owner.attachedToWebView = true;
                scheduleCheck(pendingEvent);
                return;
            }
            case 3: 
        }
        // Only BIND (3) reaches here; any event without a case returned at default, including 8
        // after its session bump.
        scheduleCheck(5);
    }

    static void postHeartbeat(Watchdog watchdog, int event, int session) {
        ProcLog.logInfo(watchdog.threadName, "HB - A - %s", ProcEvent.getEventName(event));
        watchdog.owner.launcher.getHandler().post(()->{
            int current = watchdog.sessionId.get();
            // Example: a check stamped 4 is dropped if CONNECTED_A raised the session to 5 before
            // it ran.
            if (current != session) {
                ProcLog.logInfo(watchdog.threadName, "HB - B - %s is ignored because of session id(%d -> %d) changed", ProcEvent.getEventName(event), session, current);
                return;
            }
            ProcLog.logWarn(watchdog.threadName, "HB - B - %s", ProcEvent.getEventName(event));
            watchdog.owner.eventHandler.onEvent(event);
        });
    }

    final void setActive(boolean active) {
        if (active) {
            scheduleCheck(pendingEvent);
            return;
        }
        stop();
    }

    private void scheduleCheck(int event) {
        pendingEvent = event;
        // pendingEvent is stored before the checks below, so a check deferred for a detach or for
        // ApplicationStatus.g() can resume through setActive or event 2.
        if (pendingEvent == -1) return;
        if (!owner.attachedToWebView) {
            ProcLog.logInfo(threadName, "Not attached to WebView yet, delayed start");
            return;
        }
        if (!ApplicationStatus.g()) {
            ProcLog.logInfo(threadName, "App invisible, delayed start");
            return;
        }
        // 5000 ms by default; for event 5 the delay becomes 10000 ms when d.a() returns true.
        int delay = 5000;
        String dexPath;
        if (event == 5) {
            if (!owner.attachedToWebView && owner.isStarting() && (owner.isFallback() ? false : ProcTypes.isRenderType(owner.procType))) {
                delay = 60000;
            } else {
                dexPath = ServiceConfig.dexPath;
                if (org.chromium.base.utils.d.a()) {
                    delay = 10000;
                }
            }
        } else {
            dexPath = ServiceConfig.dexPath;
        }
        synchronized(this) {
            if (thread == null) {
                (thread = new HandlerThread(threadName)).start();
            }
            Message message;
            if (handler == null) {
                // A fresh handler gets a new session, so heartbeats from before the last stop
                // cannot fire. A reused handler drops its queued check and keeps the current
                // session.
                handler = new WatchdogHandler(this, thread.getLooper());
                message = handler.obtainMessage(1, event, sessionId.incrementAndGet());
            } else {
                handler.removeMessages(1);
                message = handler.obtainMessage(1, event, sessionId.get());
            }
            handler.sendMessageDelayed(message, delay);
            ProcLog.logInfo(threadName, "start(%dms, %s, %d)", delay, ProcEvent.getEventName(event), sessionId.get());
        }
    }

    private void stop() {
        synchronized(this) {
            if (thread == null) return;
            ProcLog.logInfo(threadName, "stop");
            // Thread and handler are cleared together, so the next scheduleCheck builds both
            // again.
            handler.removeCallbacksAndMessages(null);
            thread.quit();
            thread = null;
            handler = null;
            return;
        }
    }
}
