/*
 * Callback for process events, each with a sub-event code and optionally a flag.
 */
package com.uc.proc;

public interface ProcessEventListener {
    void onProcessEvent(int event, int subEvent);

    void onProcessEventWithFlag(int event, boolean flag, int subEvent);
}
