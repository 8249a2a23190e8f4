// Stand-in for the network channel library (outside SDK, not fetched): the registered interceptors, in order.
package anetwork.channel.interceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InterceptorManager {
    private static final List<Interceptor> INTERCEPTORS = new CopyOnWriteArrayList<Interceptor>();

    public static void addInterceptor(Interceptor interceptor) {
        if (interceptor != null && !INTERCEPTORS.contains(interceptor)) {
            INTERCEPTORS.add(interceptor);
        }
    }

    public static void removeInterceptor(Interceptor interceptor) {
        INTERCEPTORS.remove(interceptor);
    }
}
