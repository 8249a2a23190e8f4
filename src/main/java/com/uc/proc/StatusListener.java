/*
 * Callback receiving a code with a status value, or a text message.
 */
package com.uc.proc;

public interface StatusListener {
    void onStatus(int code, int status);

    void onMessage(String message);
}
