/* Stand-in for the scan service's log sink (outside SDK, not fetched). */
package com.alipay.mobile.bqcscanservice;

public class MPaasLogger {
    public interface BqcLogger {
        void i(String tag, String msg);

        void d(String tag, String msg);

        void v(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable t);

        boolean isDebuggable();
    }
}
