/*
 * Single-method callback notified through onReady, carrying no data.
 */
package com.uc.proc;

public interface ReadyListener {
    void onReady();
}
