/* Stand-in for a scan engine type (outside SDK, not fetched). */
package com.alipay.mobile.bqcscanservice;

public abstract class BQCScanEngine {
    public interface EngineCallback {
    }
}
