package com.alibaba.mmcHmjs.common_business.timestamp;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The server time in milliseconds, as a decimal string.
 */
public class GetTimestampResponseData implements IMTOPDataObject {
    private String t;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }
}
