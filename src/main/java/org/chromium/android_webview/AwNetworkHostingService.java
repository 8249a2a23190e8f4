package org.chromium.android_webview;

import com.uc.sdk_glue.extension.NetworkHostingDelegate;
import com.uc.webview.J.N;

import org.chromium.base.LogConfig;

/**
 * Static glue between the hosting delegate and per-request AwTransaction objects. Every method
 * taking a transaction assumes it is non-null.
 */
public class AwNetworkHostingService {

    static volatile NativeBridge2 nativeBridge = null;
    private static volatile HostingDelegate hostingDelegate = null;

    public static void setHostingDelegate(final NetworkHostingDelegate delegate) {
        hostingDelegate = delegate;
        // A null delegate is stored, which disables RequestPreconnection and CreateTransaction. No
        // native call is made, and any earlier nativeBridge is kept.
        if (hostingDelegate == null) {
            return;
        }
        nativeBridge = new NativeBridge2();
        nativeBridge.getClass();
        try {
            // A link failure is retried once. A second failure propagates to the caller, as with
            // every native call below.
            N.MQZHZvmQ(delegate);
        } catch (UnsatisfiedLinkError e) {
            N.MQZHZvmQ(delegate);
        }
    }

    public static int RequestPreconnection(int type, String url) {
        if (hostingDelegate != null) {
            return ((NetworkHostingDelegate) hostingDelegate).requestPreconnection(type, url);
        }
        // -1 means no delegate is set.
        return -1;
    }

    /**
     * Returns null when there is no delegate or the delegate returns no request. nativeHandle is
     * not used here.
     */
    public static AwNetworkHostingService$AwTransaction CreateTransaction(long nativeHandle, int type, String url,
            String method) {
        if (hostingDelegate == null) {
            return null;
        }
        NativeRequest request = ((NetworkHostingDelegate) hostingDelegate).createTransaction(type, url, method);
        if (request == null) {
            return null;
        }
        return new AwNetworkHostingService$AwTransaction(request, url);
    }

    public static void Start(AwNetworkHostingService$AwTransaction awTransaction) {
        String url = awTransaction.url;
        int level = LogConfig.level;
        awTransaction.request.start();
    }

    public static void SetMethod(AwNetworkHostingService$AwTransaction awTransaction, String method) {
        awTransaction.request.setMethod(method);
    }

    public static void SetHeader(AwNetworkHostingService$AwTransaction awTransaction, String name, String value) {
        awTransaction.request.setHeader(name, value);
    }

    public static void SetExtraInfo(AwNetworkHostingService$AwTransaction awTransaction, String key, String value) {
        awTransaction.request.setExtraInfo(key, value);
    }

    public static void SetRequestFlags(AwNetworkHostingService$AwTransaction awTransaction, int flags) {
        awTransaction.request.setRequestFlags(flags);
    }

    public static void SetDelegate(AwNetworkHostingService$AwTransaction awTransaction) {
        // The transaction itself is the listener passed to the request.
        awTransaction.request.setDelegate((TransactionListener) awTransaction);
    }

    public static void SetUploadStream(AwNetworkHostingService$AwTransaction awTransaction) {
        // The field is set first, so it is non-null once the request holds the stream.
        awTransaction.uploadStream = awTransaction;
        awTransaction.request.setUploadStream((UploadStream) awTransaction);
    }

    public static void SetNativeTransaction(AwNetworkHostingService$AwTransaction awTransaction, long nativeTransaction) {
        awTransaction.nativeTransaction = nativeTransaction;
    }

    /**
     * Wakes the oldest queued writeBytes waiter with this result, if there is one. The result then
     * goes to the listener either way.
     */
    public static void OnReadUploadDataComplete(AwNetworkHostingService$AwTransaction awTransaction, int result) {
        synchronized (awTransaction.readQueue) {
            if (!awTransaction.readQueue.isEmpty()) {
                PendingOperation pendingOperation = (PendingOperation) awTransaction.readQueue.remove();
                if (pendingOperation != null) {
                    pendingOperation.result = result;
                    pendingOperation.signal();
                }
            }
        }
        ResponseListener responseListener = awTransaction.listener;
        if (responseListener != null) {
            responseListener.onReadUploadDataComplete(result);
        }
    }

    public static void OnUploadStreamRewindCompleted(AwNetworkHostingService$AwTransaction awTransaction, int result) {
        synchronized (awTransaction.rewindQueue) {
            if (!awTransaction.rewindQueue.isEmpty()) {
                PendingOperation pendingOperation = (PendingOperation) awTransaction.rewindQueue.remove();
                if (pendingOperation != null) {
                    // With assertions on, a queued rewind must be type 1, the type rewind()
                    // creates.
                    if (AwNetworkHostingService$AwTransaction.$assertionsOff || pendingOperation.type == 1) {
                        pendingOperation.result = result;
                        pendingOperation.signal();
                    } else {
                        throw new AssertionError();
                    }
                }
            }
        }
        ResponseListener responseListener = awTransaction.listener;
        if (responseListener != null) {
            responseListener.onUploadStreamRewindCompleted(result);
        }
    }

    public static void OnUploadStreamDestroyed(AwNetworkHostingService$AwTransaction awTransaction) {
        String url = awTransaction.url;
        int level = LogConfig.level;
        // Wakes every waiter in both queues before notifying the listener, so no blocked
        // writeBytes or rewind stays blocked.
        awTransaction.clearQueues();
        ResponseListener responseListener = awTransaction.listener;
        if (responseListener != null) {
            responseListener.onUploadStreamDestroyed();
        }
    }

    public static void Cancel(AwNetworkHostingService$AwTransaction awTransaction) {
        String url = awTransaction.url;
        int level = LogConfig.level;
        // In state 0 the native call is made now, and the transaction ends in state 3 with a zero
        // handle. In state 1 a call is running, so only state 2 is recorded. The running call's
        // resetState, or the next tryStart, then completes it.
        synchronized (awTransaction.lock) {
            int state = awTransaction.state;
            if (state == 0) {
                NativeBridge2 bridge = nativeBridge;
                long handle = awTransaction.nativeTransaction;
                bridge.getClass();
                try {
                    N.MwLWlFxH(handle);
                } catch (UnsatisfiedLinkError e) {
                    N.MwLWlFxH(handle);
                }
                awTransaction.state = 3;
                awTransaction.nativeTransaction = 0;
            } else if (AwNetworkHostingService$AwTransaction.$assertionsOff || state == 1) {
                awTransaction.state = 2;
            } else {
                throw new AssertionError();
            }
        }
        // The request is cancelled in every case, outside the lock.
        awTransaction.request.cancel();
    }
}
