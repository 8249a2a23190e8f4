/* Stand-in for a decoded code (outside SDK, not fetched). */
package com.alipay.ma.decode;

import com.alipay.ma.common.result.ResultMaType;

public class DecodeResult {
    public String strCode;
    public ResultMaType resultMaType;
    public int type;
    public String encodeCharset = "UTF-8";

    public DecodeResult(String strCode, ResultMaType resultMaType) {
        this.strCode = strCode;
        this.resultMaType = resultMaType;
        this.type = resultMaType == null ? 0 : resultMaType.ordinal();
    }
}
