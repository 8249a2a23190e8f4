package org.chromium.android_webview;

import com.uc.webview.J.N;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.chromium.base.LogConfig;

/**
 * Every native call from the request is bracketed by tryStart and resetState. At most one call per
 * transaction runs at a time, and a concurrent caller is skipped rather than queued. A cancel that
 * arrives during a call is applied when that call ends.
 */
public final class AwNetworkHostingService$AwTransaction implements TransactionListener, UploadStream {
    /**
     * True when assertions are disabled, so every check that ORs it in then passes.
     */
    static final boolean $assertionsOff = (!AwNetworkHostingService.class.desiredAssertionStatus());
    UploadStream uploadStream;
    NativeRequest request;
    ResponseListener listener;
    // 0 idle, 1 inside a native call, 2 cancel requested during a native call, 3 cancelled
    int state;
    final Object lock;
    long nativeTransaction;
    ConcurrentLinkedDeque readQueue;
    ConcurrentLinkedDeque rewindQueue;
    String url;

    AwNetworkHostingService$AwTransaction(NativeRequest nativeRequest, String url) {
        this.state = 0;
        this.lock = new Object();
        this.nativeTransaction = 0L;
        this.readQueue = new ConcurrentLinkedDeque<>();
        this.rewindQueue = new ConcurrentLinkedDeque<>();
        this.request = nativeRequest;
        this.url = url;
    }

    /**
     * Ends a native call. State 1 returns to 0. State 2 means Cancel arrived during the call, so
     * the deferred native call is made here and the state becomes 3 with a zero handle.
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
     * Enters state 1 and returns true only from state 0. From state 2 it completes the deferred
     * cancel and returns false. From 1 or 3 it just returns false.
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
     * Returns 0 if tryStart refuses. The waiter is queued before the native call, so a completion
     * delivered during the call still finds it. The caller then blocks until
     * OnReadUploadDataComplete or clearQueues signals it, and returns the result stored there.
     */
    public int writeBytes(byte[] buffer) {
        boolean done;
        if (!tryStart()) {
            return 0;
        }
        PendingOperation pendingOperation = new PendingOperation(0);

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
        synchronized (this.lock) {
            done = this.state == 3 || this.state == 2;
        }
        if (!done) {
            try {
                // Skips waiting when the operation is already marked done. An exception during the
                // wait ends it, and the current result is returned.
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
        return pendingOperation.result;
    }

    @Override
    public void rewind() {
        boolean done;
        if (!tryStart()) {
            return;
        }
        // Type 1 marks a rewind, which OnUploadStreamRewindCompleted checks.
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
     * Like writeChunk, finish and setRequestInfo, this is skipped without notice when tryStart
     * refuses.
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
     * Makes the same native call as rewind but queues no waiter. With assertions on, no rewind may
     * be pending.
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

    public void abort() {
        Long.toHexString(this.nativeTransaction);
        int level = LogConfig.level;
        // Queues are cleared before tryStart, so blocked writers and rewinds wake even when the
        // native call is then skipped.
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
     * Signals each waiter before clearing. A woken caller returns whatever result its operation
     * already holds.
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
     * Sends data without queuing a waiter and returns -1 at once, or 0 if tryStart refuses. With
     * assertions on, no read may be pending.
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
