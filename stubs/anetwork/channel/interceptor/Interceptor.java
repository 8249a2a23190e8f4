// Stand-in for the network channel library (outside SDK, not fetched): a step that may change a request or its response.
package anetwork.channel.interceptor;

import anet.channel.request.Request;

import java.util.concurrent.Future;

public interface Interceptor {
    Future intercept(Chain chain);

    interface Chain {
        Request request();

        Callback callback();

        Future proceed(Request request, Callback callback);
    }
}
