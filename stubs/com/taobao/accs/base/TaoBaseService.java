/* Stand-in for an ACCS push service (outside SDK, not fetched; no push server here, so no callbacks arrive). */
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.Serializable;

public abstract class TaoBaseService extends Service {
    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response,
                                    ExtraInfo extraInfo);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class ExtraInfo implements Serializable {
    }

    public static class ConnectInfo implements Serializable {
        public String host;
        public boolean isInapp;
        public boolean connected;
        public int errorCode;
        public String errordetail;
    }
}
