// Stand-in for the network channel library (outside SDK, not fetched): the callbacks of an asynchronous send.
package anetwork.channel;

import anetwork.channel.aidl.ParcelableInputStream;

import java.util.List;
import java.util.Map;

public interface NetworkCallBack {
    interface FinishListener extends NetworkListener {
        void onFinished(NetworkEvent.FinishEvent event, Object context);
    }

    interface ResponseCodeListener extends NetworkListener {
        boolean onResponseCode(int code, Map<String, List<String>> headers, Object context);
    }

    interface InputStreamListener extends NetworkListener {
        void onInputStreamGet(ParcelableInputStream in, Object context);
    }
}
