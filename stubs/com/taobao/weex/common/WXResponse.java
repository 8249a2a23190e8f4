// Stand-in for Weex's HTTP response (outside engine, not fetched).
package com.taobao.weex.common;

import java.util.Map;

public class WXResponse {
    public String statusCode;
    public String data;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
    public Map<String, Object> extendParams;
}
