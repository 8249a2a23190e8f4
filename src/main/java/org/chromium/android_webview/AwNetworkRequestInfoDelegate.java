/*
 * Relays per-request information between N and an installed NetworkRequestInfoNotifier.
 * setNotifier stores the notifier and passes the flags that apply to N.MujpgK7n. The Notify*
 * methods turn parallel name/value arrays into maps for the notifier. The tag and header setters
 * send changes for the request identified by originTag through N. These setters do nothing until
 * setNotifier has run once, because each checks the lazily created bridge.
 */
package org.chromium.android_webview;

import com.uc.sdk_glue.extension.NetworkRequestInfoNotifier;
import com.uc.webview.J.N;

import java.util.HashMap;

public class AwNetworkRequestInfoDelegate {
    private static volatile RequestNotifier notifier = null;
    /**
     * Created by the first setNotifier call and never reset, even when the notifier is later
     * cleared.
     */
    private static volatile RequestInfoBridge bridge = null;

    public static void setNotifier(int flags, final NetworkRequestInfoNotifier requestNotifier) {
        notifier = requestNotifier;
        if (bridge == null) {
            bridge = new RequestInfoBridge();
        }
        RequestInfoBridge requestInfoBridge = bridge;
        // A cleared notifier still reaches N.MujpgK7n, but with flags forced to 0: setNotifier(7,
        // null) passes 0.
        int effectiveFlags = notifier == null ? 0 : flags;
        requestInfoBridge.getClass();
        try {
            N.MujpgK7n(effectiveFlags);
        } catch (UnsatisfiedLinkError e) {
            N.MujpgK7n(effectiveFlags);
        }
    }

    public static void setRequestTag(long originTag, String newTag) {
        // A bridge not yet created or an originTag of 0 makes this a no-op, as in the other
        // setters.
        if (bridge != null && originTag != 0) {
            bridge.getClass();
            try {
                N.MatZjwtt(originTag, newTag);
            } catch (UnsatisfiedLinkError e) {
                N.MatZjwtt(originTag, newTag);
            }
        }
    }

    public static void setOrRemoveHeader(long originTag, String key, String value) {
        if (bridge != null && originTag != 0) {
            // A null value selects the removal call, which takes only the key.
            if (value != null) {
                bridge.getClass();
                try {
                    N.M$mEOV1y(originTag, key, value);
                } catch (UnsatisfiedLinkError e) {
                    N.M$mEOV1y(originTag, key, value);
                }
            } else {
                bridge.getClass();
                try {
                    N.Mmz_trMi(originTag, key);
                } catch (UnsatisfiedLinkError e) {
                    N.Mmz_trMi(originTag, key);
                }
            }
        }
    }

    public static void addRequestHeader(long originTag, String key, String value) {
        if (bridge != null && originTag != 0) {
            bridge.getClass();
            try {
                N.M0GdP25A(originTag, key, value);
            } catch (UnsatisfiedLinkError e) {
                N.M0GdP25A(originTag, key, value);
            }
        }
    }

    public static void setResponseHeader(long originTag, String key, String value) {
        if (bridge != null && originTag != 0) {
            bridge.getClass();
            try {
                N.MPxtJsqu(originTag, key, value);
            } catch (UnsatisfiedLinkError e) {
                N.MPxtJsqu(originTag, key, value);
            }
        }
    }

    /**
     * Pairs names[i] with values[i] for every index of names, so values must be at least as long.
     * A null array gives an empty map. A repeated name keeps its last value: names {a, a} with
     * values {1, 2} give {a=2}.
     */
    public static HashMap<String, String> toMap(String[] names, String[] values) {
        HashMap<String, String> m = new HashMap<>();
        if (!(names == null || values == null)) {
            for (int idx = 0; idx < names.length; idx++) {
                m.put(names[idx], values[idx]);
            }
        }
        return m;
    }

    private static void NotifyBeforeSendRequest(long originTag, String url, String method, String[] requestHeaderNames, String[] requestHeaderValues, String[] extrasNames, String[] extrasValues) {
        // The notifier is read once into a local, so a concurrent setNotifier(null) cannot null it
        // between the check and the call.
        RequestNotifier currentNotifier = notifier;
        if (currentNotifier != null) {
            ((NetworkRequestInfoNotifier) currentNotifier).notifyBeforeSendRequest(originTag, url, method, toMap(requestHeaderNames, requestHeaderValues), toMap(extrasNames, extrasValues));
        }
    }

    /**
     * Response headers go to the notifier as raw arrays; only the extras become a map.
     */
    private static void NotifyResponseReceived(long originTag, String url, int httpStatusCode, String[] responseHeaderNames, String[] responseHeaderValues, String[] extrasNames, String[] extrasValues) {
        RequestNotifier currentNotifier = notifier;
        if (currentNotifier != null) {
            ((NetworkRequestInfoNotifier) currentNotifier).notifyResponseReceived(originTag, url, httpStatusCode, responseHeaderNames, responseHeaderValues, toMap(extrasNames, extrasValues));
        }
    }

    private static void NotifyCompleted(String url, String[] extrasNames, String[] extrasValues) {
        RequestNotifier currentNotifier = notifier;
        if (currentNotifier != null) {
            ((NetworkRequestInfoNotifier) currentNotifier).notifyCompleted(url, toMap(extrasNames, extrasValues));
        }
    }

    private static void NotifyError(String url, int errorCode, String[] extrasNames, String[] extrasValues) {
        RequestNotifier currentNotifier = notifier;
        if (currentNotifier != null) {
            ((NetworkRequestInfoNotifier) currentNotifier).notifyError(url, errorCode, toMap(extrasNames, extrasValues));
        }
    }
}
