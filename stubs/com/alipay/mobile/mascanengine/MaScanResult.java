/* Stand-in for a scan engine result (outside SDK, not fetched). */
package com.alipay.mobile.mascanengine;

public class MaScanResult {
    public MaScanType type;
    public String text;
}
