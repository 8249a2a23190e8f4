/* Stand-in for the sign-in SDK's log sink (outside SDK, not fetched). */
package com.ali.user.mobile.log;

public interface LoggerProxy {
    void d(String tag, String msg);

    void d(String tag, String msg, Throwable t);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable t);
}
