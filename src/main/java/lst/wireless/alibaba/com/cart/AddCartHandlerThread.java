/*
 * Holds one lazily started background thread named addCart with its own message loop;
 * getHandlerThread starts it on first use if init was not called.
 */
package lst.wireless.alibaba.com.cart;

import android.os.HandlerThread;

public class AddCartHandlerThread {

    private static volatile HandlerThread           handlerThread;
    public static void init(){
        if (handlerThread == null) {
            handlerThread = new HandlerThread("addCart");
            handlerThread.start();
        }
    }

    public static HandlerThread getHandlerThread() {
        if (handlerThread == null) {
            init();
        }
        return handlerThread;
    }
}
