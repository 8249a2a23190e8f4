/*
 * Tracks the life of each child process. One ServiceMonitor per ProcessInfo registers itself in a
 * shared static set. Its events are serialised under the class lock and passed to the process
 * watchdog, a ProcStatsRecorder and a ForegroundTracker; a subset also goes to native code as the
 * event plus 100, or to the restarter while native is unavailable. Separately, the static
 * onMessage dispatches process messages by type to the ProcessInfo found through
 * ServiceConfig.getSetting, and two static hooks pass status values and library-crash text to an
 * optional StatusListener.
 */
package com.uc.proc;

import android.text.TextUtils;

import com.uc.webview.J.N;

import java.util.HashSet;
import java.util.Locale;

import org.chromium.base.ApplicationStatus;
import org.chromium.base.CrashSDK;
import org.chromium.base.global_settings.GlobalSettingsImpl;

public class ServiceMonitor implements DebugFlags
{
    public static final int DEFAULT_STATE;
    /**
     * Every constructed monitor; onMessage walks this set to switch foreground tracking.
     */
    private static final HashSet monitors;
    /**
     * Last value from a type 0 message; only 1 counts as foreground.
     */
    private static int foregroundState;
    private static final EventDispatcher eventSink;
    /**
     * Last handled event, kept so the log can show each transition.
     */
    int currentEvent;
    private final String tag;
    private final ProcessInfo setting;
    private final ForegroundTracker foregroundTracker;
    private ProcStatsRecorder stateTracker;
    private ReadyListener restarter;
    private static volatile StatusListener listener;
    
    ServiceMonitor(final ProcessInfo setting) {
        this.currentEvent = 0;
        this.tag = setting.makeTag("Monitor");
        this.setting = setting;
        this.foregroundTracker = new ForegroundTracker(setting);
        this.stateTracker = new ProcStatsRecorder(setting);
        ServiceMonitor.monitors.add(this);
    }
    
    private static boolean onMessage(final ProcMsg procMsg) {
        // getSetting throws for an unknown procId, so a message with a bad id fails here. Type 7
        // skips this generic log because its case logs its own detail.
        final ProcessInfo setting = ServiceConfig.getSetting(procMsg.procId);
        if (procMsg.type != 7) {
            ProcLog.log(setting.logTag, "onMessage: %s - %s", new Object[] { procMsg.describe(), setting });
        }
        switch (procMsg.type) {
            default: {
                break;
            }
            case 8: {
                setting.statsRecorder.commit(procMsg.value);
                break;
            }
            case 0: {
                // Unchanged values are ignored. Trackers are switched only when foreground-ness
                // itself flips and ForegroundChecker is active, and only on ready monitors.
                // Example: going from 0 to 2 stores 2 but notifies nobody.
                final int value = procMsg.value;
                if (value == ServiceMonitor.foregroundState) {
                    break;
                }
                final boolean wasForeground = ServiceMonitor.foregroundState == 1;
                final boolean isForeground = value == 1;
                ServiceMonitor.foregroundState = value;
                if (wasForeground != isForeground && ForegroundChecker.isActive()) {
                    ProcLog.log("ServiceMonitor", "app foreground state change: %b", new Object[] { isForeground });
                    for (final ServiceMonitor serviceMonitor : (HashSet<ServiceMonitor>) ServiceMonitor.monitors) {
                        if (!serviceMonitor.setting.isReady()) {
                            continue;
                        }
                        serviceMonitor.foregroundTracker.setActive(isForeground);
                    }
                    break;
                }
                break;
            }
            case 3:
            case 4: {
                final int reportedState = procMsg.value;
                int state;
                // A running single-process (mode 0) entry that reports 1 is recorded as 0; the
                // final state is committed to stats and sent to the event sink with the process
                // type.
                if (setting.isRunning() && reportedState == 1 && setting.mode == 0) {
                    state = 0;
                }
                else {
                    state = reportedState;
                }
                setting.setState(state);
                setting.statsRecorder.commit(34);
                ServiceMonitor.eventSink.dispatch(setting.type, state);
                break;
            }
            case 10: {
                setting.pendingRestart = true;
                setting.requestRestart(procMsg.value);
                break;
            }
            case 1: {
                // The mode message is handled on the process's own thread by posting to its
                // handler.
                setting.thread.getHandler().post(new ModeRunnable(procMsg, setting));
                break;
            }
            case 7: {
                // A value of 1 means a crash. Crash counts are split by whether the app was in the
                // foreground and passed on as two key/value pairs whose keys embed the type name
                // and end in fcc or bcc. The return value is the watchdog's short-life condition;
                // no other message type can return true.
                final boolean crashed = procMsg.value == 1;
                final int crashCount = procMsg.crashCount;
                final String reason = procMsg.reason;
                final boolean appForeground = ApplicationStatus.g();
                ProcLog.warn(setting.logTag, "onProcGone - crashed: %b, crashCount: %d, app foreground: %b", crashed, crashCount, appForeground);
                setting.setState(-1);
                if (appForeground) {
                    setting.foregroundCrashCount++;
                }
                else {
                    setting.backgroundCrashCount++;
                }
                final String[] crashCounts = { "fcc", String.valueOf(setting.foregroundCrashCount), "bcc", String.valueOf(setting.backgroundCrashCount) };
                for (int i = 0; i < crashCounts.length; i += 2) {
                    final String key = crashCounts[i];
                    CrashSDK.a(String.format(Locale.getDefault(), "wk_u4_core_%s_mode_%s", ProcTypeNames.getTypeName(setting.type), key), crashCounts[i + 1]);
                }
                setting.statsRecorder.onStateChanged(appForeground, crashed, reason);
                ServiceMonitor.eventSink.dispatch(setting.type, crashed, crashCount);
                ProcLog.info(setting.logTag, "onProcGone, shortLifeCount: %d, meetShortLifeCondition: %b, %s", setting.watchdog.getShortLifeCount(), setting.watchdog.meetsShortLifeCondition(), setting);
                return setting.watchdog.meetsShortLifeCondition();
            }
            case 6: {
                setting.setState(-1);
                setting.statsRecorder.commit(36);
                break;
            }
            case 5: {
                if (setting.isRecordingEnabled()) {
                    GlobalSettingsImpl.b(180, Long.toString(System.currentTimeMillis()));
                }
                setting.statsRecorder.commit(39);
                break;
            }
            case 14: {
                org.chromium.base.q.a(false);
                break;
            }
            case 11: {
                setting.statsRecorder.commit(53);
                break;
            }
            case 12: {
                setting.statsRecorder.reporter.report();
                break;
            }
        }
        return false;
    }
    
    public final void logEvent(final int event, final String tag, final String format, final Object... args) {
        // Any throwable is taken out of args, and the rest of args is formatted into the message.
        this.postEvent(event, tag, ServiceUtils.formatMessage(format, args), ServiceUtils.extractThrowable(args));
    }
    
    private void handleEvent(final int currentEvent, final String tag, final String message, final Throwable t) {
        // The field is updated before logging, so the log reads new <- previous. Without a
        // message, event 3 gets a " - retry 0" suffix, and a throwable raises the log level from 4
        // to 6.
        final int previousEvent = this.currentEvent;
        this.currentEvent = currentEvent;
        String detail;
        if (message != null) {
            detail = "\n  " + message;
        }
        else if (currentEvent == 3) {
            detail = " - retry " + 0;
        }
        else {
            detail = "";
        }
        ProcLog.log((t != null) ? 6 : 4, tag + ".event", "%s <- %s%s", new Object[] { ProcEvent.getEventName(currentEvent), ProcEvent.getEventName(previousEvent), detail, t });
        switch (currentEvent) {
            // Events 55 and 54 turn nativeAvailable off and on before the forwarding step, which
            // decides where later forwarded events go.
            case 55: {
                this.setting.nativeAvailable = false;
                break;
            }
            case 54: {
                this.setting.nativeAvailable = true;
                break;
            }
        }
        // Every handled event reaches the watchdog, the stats recorder and the foreground tracker,
        // in that order.
        this.setting.watchdog.onEvent(currentEvent);
        this.stateTracker.recordEvent(currentEvent);
        this.foregroundTracker.onEvent(currentEvent);
        notifyNative: {
            // Only events 5, 6, 10, 12, 13, 18, 19, 26, 27 and 40 to 43 reach the forwarding step;
            // all others leave through the inner default. Example: event 12 is sent to native as
            // 112.
            switch (currentEvent) {
                default: {
                    switch (currentEvent) {
                        default: {
                            break notifyNative;
                        }
                        case 40:
                        case 41:
                        case 42:
                        case 43: {
                            break;
                        }
                    }
                    break;
                }
                case 5:
                case 6:
                case 10:
                case 12:
                case 13:
                case 18:
                case 19:
                case 26:
                case 27: {
                    break;
                }
            }
            final int nativeEvent = currentEvent + 100;
            final ProcessInfo setting = this.setting;
            if (setting.nativeAvailable) {
                final int procId = setting.procId;
                try {
                    N.MvUmNeSC(procId, nativeEvent);
                }
                catch (UnsatisfiedLinkError e) {
                    // retried once on a link failure
                    N.MvUmNeSC(procId, nativeEvent);
                }
            }
            else {
                // Without native, the restarter is notified instead, so setRestarter is expected
                // to have been called by then.
                this.restarter.onReady();
            }
        }
    }
    
    public final void onEvent(final int event) {
        this.postEvent(event, null, null, null);
    }
    
    public final void onError(final String tag, final Throwable t) {
        // Errors are posted as event 15 with their throwable.
        this.postEvent(15, tag, null, t);
    }
    
    public final void postEvent(final int event, String tag, String message, final Throwable t) {
        // An empty tag falls back to the monitor's own tag. Before the process is ready, events go
        // only to the stats recorder, with no log, watchdog or native step. A throwable with an
        // empty message gets an empty string, so handleEvent still takes its message branch.
        if (TextUtils.isEmpty(tag)) {
            tag = this.tag;
        }
        if (!this.setting.isReady()) {
            this.stateTracker.recordEvent(event);
            return;
        }
        if (TextUtils.isEmpty(message) && t != null) {
            message = "";
        }
        // One class-wide lock serialises events from all monitors, covering currentEvent, the
        // tracker updates and the native calls.
        synchronized (ServiceMonitor.class) {
            this.handleEvent(event, tag, message, t);
        }
    }
    
    final void onProcGone(final boolean appForeground, final boolean crashed, final String reason) {
        // Event 35 is posted before the state change is recorded in the stats recorder.
        this.onEvent(35);
        this.stateTracker.onStateChanged(appForeground, crashed, reason);
    }
    
    public final void setRestarter(final ReadyListener restarter) {
        this.restarter = restarter;
    }
    
    public static void setEventSink(final ProcessEventListener listener) {
        // Replaces only the listener of the single shared dispatcher, which onMessage uses for
        // state and crash reports.
        ServiceMonitor.eventSink.setListener(listener);
    }
    
    public static void setListener(final StatusListener listener) {
        ServiceMonitor.listener = listener;
    }
    
    private static void onXHRDataReceived(final int n, final int n2) {
        // Both hooks do nothing while no listener is set; the volatile field lets a newly set
        // listener be seen without locking.
        if (ServiceMonitor.listener != null) {
            ServiceMonitor.listener.onStatus(n, n2);
        }
    }
    
    private static void onProcessLibCrashed(final String message) {
        if (ServiceMonitor.listener != null) {
            ServiceMonitor.listener.onMessage(message);
        }
    }
    
    static {
        DEFAULT_STATE = 0;
        monitors = new HashSet<>();
        foregroundState = 0;
        eventSink = new EventDispatcher(0);
    }
}
