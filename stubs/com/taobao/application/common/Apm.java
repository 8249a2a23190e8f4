/*
 * Stand-in for the Taobao APM host's listener types (outside SDK, not fetched): launch-state and
 * app-event callbacks.
 */
package com.taobao.application.common;

public interface Apm {
    interface OnAppLaunchListener {
        void onLaunchChanged(int preState, int currentState);
    }

    interface OnApmEventListener {
        void onEvent(int status);
    }
}
