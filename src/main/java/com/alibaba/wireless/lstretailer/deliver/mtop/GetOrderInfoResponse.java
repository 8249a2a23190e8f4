/*
 * Typed response of the order-info call, whose data is null until set.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetOrderInfoResponse extends BaseOutDo {
    private GetOrderInfoResponseData data;
    public GetOrderInfoResponseData getData() {
        return this.data;
    }
    public void setData(GetOrderInfoResponseData data) {
        this.data = data;
    }
}
