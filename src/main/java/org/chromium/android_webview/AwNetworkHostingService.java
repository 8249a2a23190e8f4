/*
 * Connects an outside hosting delegate to the network stack. Callers ask through the static
 * methods for preconnections and transactions. Each transaction wraps the delegate's NativeRequest
 * in an AwTransaction, which is also registered as that request's listener and upload stream. The
 * Set*, Start and Cancel methods forward to the wrapped request, and the On* callbacks wake
 * threads blocked in writeBytes or rewind. Calls out through N pass through a four-state machine
 * under the transaction lock, so a Cancel that arrives during a call is held back until that call
 * returns.
 */
package org.chromium.android_webview;

import com.uc.sdk_glue.extension.NetworkHostingDelegate;
import com.uc.webview.J.N;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.chromium.base.LogConfig;

public class AwNetworkHostingService {

    /**
     * A new bridge is created by each non-null setHostingDelegate. Its getClass call before every
     * N call acts as a null check, so touching a transaction before any delegate is set throws
     * NullPointerException.
     */
    static volatile NativeBridge2 nativeBridge = null;
    /**
     * Stores the NetworkHostingDelegate under its HostingDelegate type and is cast back at each
     * use; null means no hosting is installed.
     */
    private static volatile HostingDelegate hostingDelegate = null;

    /**
     * A null delegate returns early and leaves any earlier nativeBridge in place. A non-null
     * delegate replaces the bridge and is handed to N.MQZHZvmQ.
     */
    public static void setHostingDelegate(final NetworkHostingDelegate delegate) {
        hostingDelegate = delegate;
        if (hostingDelegate == null) {
            return;
        }
        nativeBridge = new NativeBridge2();
        nativeBridge.getClass();
        // If the first call throws UnsatisfiedLinkError, it is made once more; a second failure
        // propagates to the caller. Every N call in this document is wrapped in this same retry.
        try {
            N.MQZHZvmQ(delegate);
        } catch (UnsatisfiedLinkError e) {
            N.MQZHZvmQ(delegate);
        }
    }

    /**
     * Returns the delegate's answer, or -1 when no delegate is installed.
     */
    public static int RequestPreconnection(int type, String url) {
        if (hostingDelegate != null) {
            return ((NetworkHostingDelegate) hostingDelegate).requestPreconnection(type, url);
        }
        return -1;
    }

    /**
     * Returns null when no delegate is installed or the delegate returns no request. The new
     * transaction starts idle (state 0) with nativeTransaction 0 until SetNativeTransaction stores
     * a handle.
     */
    public static AwTransaction CreateTransaction(long nativeHandle, int type, String url,
            String method) {
        if (hostingDelegate == null) {
            return null;
        }
        NativeRequest request = ((NetworkHostingDelegate) hostingDelegate).createTransaction(type, url, method);
        if (request == null) {
            return null;
        }
        return new AwTransaction(request, url);
    }

    public static void Start(AwTransaction awTransaction) {
        String url = awTransaction.url;
        int level = LogConfig.level;
        awTransaction.request.start();
    }

    public static void SetMethod(AwTransaction awTransaction, String method) {
        awTransaction.request.setMethod(method);
    }

    public static void SetHeader(AwTransaction awTransaction, String name, String value) {
        awTransaction.request.setHeader(name, value);
    }

    public static void SetExtraInfo(AwTransaction awTransaction, String key, String value) {
        awTransaction.request.setExtraInfo(key, value);
    }

    public static void SetRequestFlags(AwTransaction awTransaction, int flags) {
        awTransaction.request.setRequestFlags(flags);
    }

    /**
     * Registers the transaction itself as the request's TransactionListener, so request events
     * arrive on this AwTransaction.
     */
    public static void SetDelegate(AwTransaction awTransaction) {
        awTransaction.request.setDelegate((TransactionListener) awTransaction);
    }

    /**
     * Points uploadStream at the transaction itself and gives it to the request as its
     * UploadStream, so rewind and the other stream calls land here.
     */
    public static void SetUploadStream(AwTransaction awTransaction) {
        awTransaction.uploadStream = awTransaction;
        awTransaction.request.setUploadStream((UploadStream) awTransaction);
    }

    /**
     * Every N call and Cancel pass this handle, so it must be set before the transaction is
     * driven. It is written without taking the lock and goes back to 0 once the transaction
     * reaches state 3.
     */
    public static void SetNativeTransaction(AwTransaction awTransaction, long nativeTransaction) {
        awTransaction.nativeTransaction = nativeTransaction;
    }

    /**
     * Completes the oldest waiting writeBytes. Reads are added at the tail and removed from the
     * head, so results match calls in FIFO order. If the queue is empty, as after writeInitial or
     * clearQueues, nothing is signalled, but the listener is still told.
     */
    public static void OnReadUploadDataComplete(AwTransaction awTransaction, int result) {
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

    /**
     * Works like the read completion but for rewind; with assertions enabled, the removed
     * operation must be a rewind (type 1).
     */
    public static void OnUploadStreamRewindCompleted(AwTransaction awTransaction, int result) {
        synchronized (awTransaction.rewindQueue) {
            if (!awTransaction.rewindQueue.isEmpty()) {
                PendingOperation pendingOperation = (PendingOperation) awTransaction.rewindQueue.remove();
                if (pendingOperation != null) {
                    if (AwTransaction.$assertionsOff || pendingOperation.type == 1) {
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

    /**
     * Releases every thread still waiting in writeBytes or rewind before the listener is told, so
     * no caller stays blocked after the stream goes away.
     */
    public static void OnUploadStreamDestroyed(AwTransaction awTransaction) {
        String url = awTransaction.url;
        int level = LogConfig.level;
        awTransaction.clearQueues();
        ResponseListener responseListener = awTransaction.listener;
        if (responseListener != null) {
            responseListener.onUploadStreamDestroyed();
        }
    }

    /**
     * From idle (0), the handle goes to N.MwLWlFxH at once, and the transaction ends in 3 with its
     * handle zeroed. During a call (1), only 2 is recorded, and resetState or tryStart completes
     * the cancel when that call returns.
     */
    public static void Cancel(AwTransaction awTransaction) {
        String url = awTransaction.url;
        int level = LogConfig.level;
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
            } else if (AwTransaction.$assertionsOff || state == 1) {
                awTransaction.state = 2;
            } else {
                throw new AssertionError();
            }
        }
        // The wrapped request is cancelled in every case, after the state update and outside the
        // lock.
        awTransaction.request.cancel();
    }

    /**
     * A per-request wrapper around the delegate's NativeRequest. Each outgoing N call is bracketed
     * by tryStart and resetState. writeBytes and rewind also place a PendingOperation on a queue,
     * and the matching On* callback later completes it.
     */
    public static final class AwTransaction implements TransactionListener, UploadStream {
        /**
         * True when assertions are disabled for the class; every check of the form `$assertionsOff
         * || condition` can throw AssertionError only when assertions are enabled.
         */
        static final boolean $assertionsOff = (!AwNetworkHostingService.class.desiredAssertionStatus());
        UploadStream uploadStream;
        NativeRequest request;
        ResponseListener listener;
        // 0 idle, 1 inside a native call, 2 cancel requested during a native call, 3 cancelled
        int state;
        /**
         * Guards state and the held-back cancel. The N calls between tryStart and resetState run
         * outside it, which lets Cancel interleave with them.
         */
        final Object lock;
        long nativeTransaction;
        /**
         * FIFO of operations for writeBytes calls waiting on OnReadUploadDataComplete. Adding and
         * removing also lock the deque, so they don't interleave with the signal-and-clear pass in
         * clearQueues.
         */
        ConcurrentLinkedDeque readQueue;
        /**
         * FIFO of operations for rewind calls waiting on OnUploadStreamRewindCompleted, locked the
         * same way.
         */
        ConcurrentLinkedDeque rewindQueue;
        String url;

        AwTransaction(NativeRequest nativeRequest, String url) {
            this.state = 0;
            this.lock = new Object();
            this.nativeTransaction = 0L;
            this.readQueue = new ConcurrentLinkedDeque<>();
            this.rewindQueue = new ConcurrentLinkedDeque<>();
            this.request = nativeRequest;
            this.url = url;
        }

        /**
         * Closes the bracket that tryStart opened. State 1 returns to 0. A cancel recorded during
         * the call (2) is carried out now and ends in 3 with the handle zeroed.
         */
        private void resetState() {
            synchronized (this.lock) {
                int state = this.state;
                int level = LogConfig.level;
                if (state == 2) {
                    NativeBridge2 bridge = AwNetworkHostingService.nativeBridge;
                    long handle = this.nativeTransaction;
                    bridge.getClass();
                    try {
                        N.MwLWlFxH(handle);
                    } catch (UnsatisfiedLinkError e) {
                        N.MwLWlFxH(handle);
                    }
                    this.state = 3;
                    this.nativeTransaction = 0;
                } else if ($assertionsOff || state == 1) {
                    this.state = 0;
                } else {
                    throw new AssertionError();
                }
            }
        }

        /**
         * Moves 0 to 1 and returns true. Returns false when the transaction is busy (1) or
         * cancelled (3). A pending cancel (2) is carried out here first, so the caller just skips
         * its N call.
         */
        private boolean tryStart() {
            synchronized (this.lock) {
                if (this.state == 0) {
                    this.state = 1;
                    return true;
                }
                if (this.state == 2) {
                    NativeBridge2 bridge = AwNetworkHostingService.nativeBridge;
                    long handle = this.nativeTransaction;
                    bridge.getClass();
                    try {
                        N.MwLWlFxH(handle);
                    } catch (UnsatisfiedLinkError e) {
                        N.MwLWlFxH(handle);
                    }
                    this.state = 3;
                    this.nativeTransaction = 0;
                }
                return false;
            }
        }

        /**
         * Passes buffer and the handle to N.MkymiWi0, then blocks until OnReadUploadDataComplete
         * supplies a result. Returns 0 without calling out when tryStart refuses.
         */
        public int writeBytes(byte[] buffer) {
            boolean done;
            if (!tryStart()) {
                return 0;
            }
            PendingOperation pendingOperation = new PendingOperation(0);

            // Queued before the call, so a completion delivered while the call is still running
            // already finds this operation.
            synchronized (this.readQueue) {
                this.readQueue.add(pendingOperation);
            }
            NativeBridge2 bridge = AwNetworkHostingService.nativeBridge;
            long handle = this.nativeTransaction;
            bridge.getClass();
            try {
                N.MkymiWi0(handle, buffer);
            } catch (UnsatisfiedLinkError e) {
                N.MkymiWi0(handle, buffer);
            }
            resetState();
            // After resetState, 3 means cancelled and 2 means a later Cancel is pending. Either
            // way the wait is skipped and whatever result the operation holds is returned.
            synchronized (this.lock) {
                done = this.state == 3 || this.state == 2;
            }
            if (!done) {
                try {
                    synchronized (pendingOperation.lock) {
                        // done is checked again after each wakeup, so a spurious wakeup doesn't
                        // end the wait. An interrupt or other exception is caught and also ends
                        // it.
                        while (!pendingOperation.done) {
                            pendingOperation.lock.wait();
                        }
                    }
                } catch (Exception e) {
                    e.toString();
                    int level = LogConfig.level;
                }
                int level = LogConfig.level;
            }
            return pendingOperation.result;
        }

        /**
         * Follows the same queue-and-wait pattern as writeBytes, but on the rewind queue and
         * through N.MZzTIS$s. Nothing is returned, so the caller cannot tell a skipped rewind from
         * a finished one.
         */
        @Override
        public void rewind() {
            boolean done;
            if (!tryStart()) {
                return;
            }
            PendingOperation pendingOperation = new PendingOperation(1);
            synchronized (this.rewindQueue) {
                this.rewindQueue.add(pendingOperation);
            }
            NativeBridge2 bridge = AwNetworkHostingService.nativeBridge;
            long handle = this.nativeTransaction;
            bridge.getClass();
            try {
                N.MZzTIS$s(handle);
            } catch (UnsatisfiedLinkError e) {
                N.MZzTIS$s(handle);
            }
            resetState();

            synchronized (this.lock) {
                done = this.state == 3 || this.state == 2;
            }
            if (!done) {
                try {
                    synchronized (pendingOperation.lock) {
                        while (!pendingOperation.done) {
                            pendingOperation.lock.wait();
                        }
                    }
                } catch (Exception e) {
                    e.toString();
                    int level = LogConfig.level;
                }
                int level = LogConfig.level;
            }
        }

        /**
         * Like writeChunk, finish and setRequestInfo, this makes one bracketed N call, never waits
         * for a completion, and does nothing if tryStart refuses.
         */
        public void addHeaders(String key, String[] names, String[] values) {
            if (!tryStart()) {
                return;
            }
            NativeBridge2 bridge = AwNetworkHostingService.nativeBridge;
            long handle = this.nativeTransaction;
            bridge.getClass();
            try {
                N.MtDjABaH(handle, key, names, values);
            } catch (UnsatisfiedLinkError e) {
                N.MtDjABaH(handle, key, names, values);
            }
            resetState();
        }

        public void writeChunk(byte[] chunk, int length) {
            if (!tryStart()) {
                return;
            }
            NativeBridge2 bridge = AwNetworkHostingService.nativeBridge;
            long handle = this.nativeTransaction;
            bridge.getClass();
            try {
                N.MGKWOO4M(handle, chunk, length);
            } catch (UnsatisfiedLinkError e) {
                N.MGKWOO4M(handle, chunk, length);
            }
            resetState();
        }

        public void finish() {
            if (!tryStart()) {
                return;
            }
            NativeBridge2 bridge = AwNetworkHostingService.nativeBridge;
            long handle = this.nativeTransaction;
            bridge.getClass();
            try {
                N.Mzw49mIB(handle);
            } catch (UnsatisfiedLinkError e) {
                N.Mzw49mIB(handle);
            }
            int level = LogConfig.level;
            resetState();
        }

        public void setRequestInfo(int type, String data) {
            if (!tryStart()) {
                return;
            }
            NativeBridge2 bridge = AwNetworkHostingService.nativeBridge;
            long handle = this.nativeTransaction;
            bridge.getClass();
            try {
                N.MeekM8_u(handle, type, data);
            } catch (UnsatisfiedLinkError e) {
                N.MeekM8_u(handle, type, data);
            }
            int level = LogConfig.level;
            resetState();
        }

        public void setListener(ResponseListener responseListener) {
            this.listener = responseListener;
        }

        /**
         * Makes the same N call as rewind but without queuing or waiting. With assertions enabled,
         * no rewind may still be waiting.
         */
        public void begin() {
            if ($assertionsOff || this.rewindQueue.isEmpty()) {
                if (!tryStart()) {
                    return;
                }
                NativeBridge2 bridge = AwNetworkHostingService.nativeBridge;
                long handle = this.nativeTransaction;
                bridge.getClass();
                try {
                    N.MZzTIS$s(handle);
                } catch (UnsatisfiedLinkError e) {
                    N.MZzTIS$s(handle);
                }
                resetState();
                return;
            }
            throw new AssertionError();
        }

        /**
         * Clears the queues before tryStart, so blocked writeBytes and rewind callers are released
         * even when the abort call itself is skipped because the transaction is busy or cancelled.
         */
        public void abort() {
            Long.toHexString(this.nativeTransaction);
            int level = LogConfig.level;
            clearQueues();
            if (!tryStart()) {
                return;
            }
            NativeBridge2 bridge = AwNetworkHostingService.nativeBridge;
            long handle = this.nativeTransaction;
            bridge.getClass();
            try {
                N.M0Kf26EM(handle);
            } catch (UnsatisfiedLinkError e) {
                N.M0Kf26EM(handle);
            }
            resetState();
        }

        /**
         * Signals each queued operation without setting its result, then empties both queues;
         * woken callers return whatever result their operation already held.
         */
        final void clearQueues() {
            synchronized (this.readQueue) {
                Iterator it = this.readQueue.iterator();
                while (it.hasNext()) {
                    ((PendingOperation) it.next()).signal();
                }
                this.readQueue.clear();
            }
            synchronized (this.rewindQueue) {
                Iterator it = this.rewindQueue.iterator();
                while (it.hasNext()) {
                    ((PendingOperation) it.next()).signal();
                }
                this.rewindQueue.clear();
            }
        }

        /**
         * Sends the first bytes through the same N call as writeBytes but returns -1 at once
         * instead of waiting, and returns 0 if tryStart refuses. With assertions enabled, no read
         * may still be waiting.
         */
        public int writeInitial(byte[] initialData) {
            if ($assertionsOff || this.readQueue.isEmpty()) {
                if (!tryStart()) {
                    return 0;
                }
                NativeBridge2 bridge = AwNetworkHostingService.nativeBridge;
                long handle = this.nativeTransaction;
                bridge.getClass();
                try {
                    N.MkymiWi0(handle, initialData);
                } catch (UnsatisfiedLinkError e) {
                    N.MkymiWi0(handle, initialData);
                }
                resetState();
                return -1;
            }
            throw new AssertionError();
        }

    }
}
