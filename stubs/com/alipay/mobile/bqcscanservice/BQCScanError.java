/* Stand-in for a scan service error (outside SDK, not fetched). */
package com.alipay.mobile.bqcscanservice;

public class BQCScanError {
    public final int type;
    public final String msg;

    public BQCScanError(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
