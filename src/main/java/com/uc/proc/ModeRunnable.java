/*
 * Runnable that forwards an attach or detach event for one process to its owner's event handler.
 * Message kind 1 sends event 2, ATTACHED_TO_AWCONTENTS, and any other kind sends 31,
 * DETACHED_FROM_AWCONTENTS.
 */
package com.uc.proc;

final class ModeRunnable implements Runnable {
    private final ProcMsg procMsg;
    private final ProcessInfo owner;

    @Override
    public final void run() {
        ProcMsg message = procMsg;
        ProcessInfo info = owner;
        int state = ServiceMonitor.DEFAULT_STATE;
        int event = 31;
        if (message.kind == 1) {
            event = 2;
        }
        info.eventHandler.onEvent(event);
    }

    ModeRunnable(ProcMsg message, ProcessInfo info) {
        procMsg = message;
        owner = info;
    }
}
