/*
 * Wraps the server-time response so JSON parsing can fill data, which the overridden getData
 * returns as the typed payload.
 */
package com.alibaba.mmcHmjs.common_business.timestamp;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetTimestampResponse extends BaseOutDo {
    private GetTimestampResponseData data;

    @Override
    public GetTimestampResponseData getData() {
        return data;
    }

    public void setData(GetTimestampResponseData data) {
        this.data = data;
    }
}
