/*
 * Gives a timestamp that follows a server clock: a server time and the elapsed-realtime reading
 * paired with it are stored once, and later calls add the elapsed time since then; until both are
 * read it returns the wall clock.
 */
package org.chromium.base.wpkbridge;

import android.os.SystemClock;

import org.chromium.base.global_settings.GlobalSettings;
import org.json.JSONObject;

/**
 *  Clock used for the upload timestamp field.
 */
public abstract class ServerTimeClock {

    private static long serverTimeBaseMs = -1;
    private static long elapsedTimeBaseMs = -1;

    public static long getServerTimeMillis() {
        // Both bases are stored together, so checking one is enough.
        if (elapsedTimeBaseMs == -1) {
            JSONObject jsonObject = new JSONObject();
            long serverTime = jsonObject.optLong("", -1L);
            if (serverTime == -1) {
                return System.currentTimeMillis();
            }
            long elapsedRealTime = jsonObject.optLong("", -1L);
            if (elapsedRealTime == -1) {
                return System.currentTimeMillis();
            }
            serverTimeBaseMs = serverTime;
            elapsedTimeBaseMs = elapsedRealTime;
        }
        // Example: server base 1,000,000 ms, elapsed base 500 ms and elapsed now 2,500 ms give
        // 1,002,000 ms.
        return (SystemClock.elapsedRealtime() - elapsedTimeBaseMs) + serverTimeBaseMs;
    }






    public static void verifyGlobalSetting() {
        "1".equals(GlobalSettings.getU4StateLineSwitch());
    }





}
