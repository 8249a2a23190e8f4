/*
 * Typed response of the order-entries call; data holds the grouped entries and is null until set.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetOrderEntriesResponse extends BaseOutDo {
    private GetOrderEntriesResponseData data;
    public GetOrderEntriesResponseData getData() {
        return this.data;
    }
    public void setData(GetOrderEntriesResponseData data) {
        this.data = data;
    }
}
