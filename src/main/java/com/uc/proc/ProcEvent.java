/*
 * Names process lifecycle events by number, for log lines and for FallbackReason when it turns
 * codes of 100 and above into text.
 */
package com.uc.proc;

public abstract class ProcEvent {
    /**
     * Fifty-seven pairs, so valid event numbers run from 0 (START) to 56 (END). The position of a
     * pair is its event number, so inserting an entry shifts every later event.
     */
    private static String[] NAMES = {
        "A", "START",
        "B", "WARM_UP",
        "C", "ATTACHED_TO_AWCONTENTS",
        "D", "BIND",
        "E", "BINDING",
        "F", "BIND_TIMEOUT",
        "G", "BIND_FAILED",
        "H", "CONNECTED_A",
        "I", "CONNECTED_B",
        "J", "CONNECTED_C",
        "K", "GEPSI_FAILED",
        "L", "PRE_SETUP",
        "M", "PRE_SETUP_FA",
        "N", "PRE_SETUP_FB",
        "O", "SET_CRASH_FD",
        "P", "SET_CRASH_FD_F",
        "Q", "BIND_TO_CALLER",
        "R", "CONNECT_COMPLETE",
        "S", "BIND_TO_CALLER_FA",
        "T", "BIND_TO_CALLER_FB",
        "U", "UNBIND",
        "V", "DIS_CONNECTED_A",
        "W", "DIS_CONNECTED_B",
        "X", "SETUP_CONNECTION",
        "Y", "SETUP_CONNECTION_PENDING",
        "Z", "SETUP_CONNECTION_COMPLETE_A",
        "a", "SETUP_CONNECTION_FA",
        "b", "SETUP_CONNECTION_FB",
        "c", "GIVE_UP",
        "d", "RETRY",
        "e", "FALLBACK",
        "f", "DETACHED_FROM_AWCONTENTS",
        "g", "STOP",
        "h", "KILL",
        "i", "PROCESS_READY",
        "j", "PROCESS_GONE",
        "k", "NORMAL_TERMINATION",
        "l", "",
        "m", "CRASH",
        "n", "PROC_LAUNCHED",
        "o", "PRE_SETUP_F",
        "p", "BIND_TO_CALLER_F",
        "q", "CHANNEL_CONNECT_TIMEOUT",
        "r", "LAUNCHER_TIMEOUT",
        "s", "MONITOR_LAUNCHER_TIMEOUT",
        "t", "HANDLE_EXCEPTION",
        "u", "SHOULD_FALLBACK_TO_SINGLE_PROCESS_CUZ_SHORT_LIFE",
        "v", "FALLBACK_TO_SINGLE_PROCESS_CUZ_SHORT_LIFE",
        "w", "SETUP_CONNECTION_COMPLETE_B",
        "x", "SETUP_CONNECTION_COMPLETE_C",
        "y", "",
        "z", "SHOULD_FALLBACK_TO_SINGLE_PROCESS_CUZ_APP_SET",
        "1", "FALLBACK_TO_SINGLE_PROCESS_CUZ_APP_SET",
        "2", "BEFORE_SUICIDE_CUZ_SHORT_LIFE",
        "3", "ATTACHED_TO_PROC_HOST",
        "4", "DETACHED_FROM_PROC_HOST",
        "0", "END"
    };

    public static String getEventName(int event) {
        // each event takes a pair of entries: short code, then name
        if (event >= 0 && event < NAMES.length / 2) {
            // Index 2*event+1 picks the name of the pair: event 3 reads NAMES[7], BIND, and event
            // 42 reads NAMES[85], CHANNEL_CONNECT_TIMEOUT.
            return NAMES[event << 1 | 1];
        }
        // Negative numbers and numbers above 56 get a placeholder such as UnknownEvent[57] instead
        // of an array error.
        return "UnknownEvent[" + event + "]";
    }
}
