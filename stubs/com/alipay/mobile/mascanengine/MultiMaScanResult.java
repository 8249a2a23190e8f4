/* Stand-in for a scan engine frame result (outside SDK, not fetched). */
package com.alipay.mobile.mascanengine;

public class MultiMaScanResult {
    public MaScanResult[] maScanResults;
}
