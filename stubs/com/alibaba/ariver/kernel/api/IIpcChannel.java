package com.alibaba.ariver.kernel.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.alibaba.ariver.kernel.ipc.IpcMessage;

/**
 * Stand-in for the Ariver kernel's IPC channel between the main and mini-app processes (outside host
 * program, not fetched): a binder that takes messages. This stand-in joins channels in one process only.
 */
public interface IIpcChannel extends IInterface {
    void sendMessage(IpcMessage message) throws RemoteException;

    boolean isFinishing() throws RemoteException;

    abstract class Stub extends Binder implements IIpcChannel {
        public static IIpcChannel asInterface(IBinder binder) {
            return binder instanceof IIpcChannel ? (IIpcChannel) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
