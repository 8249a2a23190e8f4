/*
 * Delivers batches of username/password maps to waiting ValueCallbacks, oldest first.
 */
package org.chromium.android_webview;

import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class AwPasswordStore {
    /**
     * FIFO of ValueCallbacks; each result batch goes to the head entry and removes it.
     */
    private static Vector pendingCallbacks = new Vector();

    /**
     * With no callback waiting, the results are dropped. Each element must be a HashMap, or the
     * cast throws ClassCastException.
     */
    public static void onUsernamePasswordResults(Object[] results) {
        if (pendingCallbacks.size() != 0) {
            Vector ret = new Vector();
            for (Object item : results) {
                ret.add((HashMap) item);
            }
            ((ValueCallback) pendingCallbacks.remove(0)).onReceiveValue((Map[]) ret.toArray(new HashMap[ret.size()]));
        }
    }

    private static native void nativeClearUsernamePassword();

    private static native void nativeGetAllUsernamePassword();
}
